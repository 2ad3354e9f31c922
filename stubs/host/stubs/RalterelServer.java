// Stand-in for the Ralterel server (it can't be had here): /api/v1/add/ makes a token for the
// subscriber and answers it, also as a ralterel_token cookie; /api/v1/device/create/ and
// /api/v1/location/ keep what they are sent.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class RalterelServer extends StandInServer {
    // the forms received, by path
    public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    // the tokens made, by the subscriber's push token
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public List<Map<String, String>> received(String path) {
        return received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    String answer(HttpExchange exchange, String path, Map<String, String> form) throws Exception {
        received(path).add(form);
        if (path.equals("/api/v1/add/")) {
            String token = UUID.randomUUID().toString();
            tokens.put(form.get("token_id"), token);
            exchange.getResponseHeaders().add("Set-Cookie", "ralterel_token=" + token + "; Path=/");
            return new JSONObject().put("cookie_token", token).toString();
        }
        if (path.equals("/api/v1/device/create/") || path.equals("/api/v1/location/")) {
            return new JSONObject().put("state", true).toString();
        }
        throw new IllegalArgumentException("unknown path " + path);
    }
}
