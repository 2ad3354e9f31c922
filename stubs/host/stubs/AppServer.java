// Stand-in for the app's server (it can't be had here): one POST endpoint answering by "action"
// from its own data, ads.json beside it, kept in memory: the feed, one ad with its related ads,
// the report, a user's ads and deletePost.
package stubs;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.tik4.app.charsoogh.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer extends StandInServer {
    public final JSONObject data;
    public final JSONArray ads;
    public final List<Map<String, String>> reports = new ArrayList<>();

    public AppServer() throws Exception {
        data = new JSONObject(new Scanner(AppServer.class.getResourceAsStream("ads.json"), "UTF-8").useDelimiter("\\A").next());
        ads = data.getJSONArray("ads");
    }

    /** Starts the server and points the app's server setting at it. */
    public AppServer startFor(Context context) throws Exception {
        start();
        new AppPrefs(context).setServerUrl(url + "/");
        return this;
    }

    public JSONObject ad(String id) throws Exception {
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getString("id").equals(id)) {
                return ads.getJSONObject(i);
            }
        }
        return null;
    }

    @Override
    synchronized String answer(HttpExchange exchange, String path, Map<String, String> form) throws Exception {
        String action = form.get("action");
        if ("feed".equals(action)) {
            return new JSONObject().put("ads", ads).put("slider", data.get("slider")).put("stories", data.get("stories")).toString();
        }
        if ("single".equals(action)) {
            JSONObject ad = new JSONObject(ad(form.get("postId")).toString());
            JSONArray related = new JSONArray();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject other = ads.getJSONObject(i);
                if (other.getString("cat_id").equals(ad.getString("cat_id")) && !other.getString("id").equals(ad.getString("id"))) {
                    related.put(other);
                }
            }
            return ad.put("related", related).toString();
        }
        if ("report".equals(action)) {
            reports.add(form);
            return new JSONObject().put("state", true).put("message", "گزارش شما ثبت شد").toString();
        }
        if ("myAds".equals(action)) {
            JSONArray mine = new JSONArray();
            for (int i = 0; i < ads.length(); i++) {
                if (ads.getJSONObject(i).getString("user").equals(form.get("userId"))) {
                    mine.put(ads.getJSONObject(i));
                }
            }
            return new JSONObject().put("ads", mine).toString();
        }
        if ("deletePost".equals(action)) {
            JSONObject ad = ad(form.get("postId"));
            boolean mine = ad != null && ad.getString("user").equals(form.get("userId"));
            for (int i = 0; mine && i < ads.length(); i++) {
                if (ads.getJSONObject(i) == ad) {
                    ads.remove(i);
                }
            }
            return new JSONObject().put("state", mine).toString();
        }
        throw new IllegalArgumentException("unknown action " + action);
    }
}
