/*
 * Base string request shared with MetaFormRequest. It logs each URL, sends params as form fields,
 * and adds the stored cookie and the SDK version header when a CookieManager is set. It saves
 * every token cookie found in a response before StringRequest decodes the body as a string.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MetaRequest extends StringRequest {
    public CookieManager cookieManager;
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();
    public RequestFuture<String> future;

    public MetaRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        logUrl(url);
    }

    public final void logUrl(String s) {
        Logger.debug("MetaRequest", "url: " + s);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Without a cookie manager, the headers map is ignored and StringRequest's default headers
        // are sent.
        if (cookieManager == null) {
            return super.getHeaders();
        }
        headers.put("Cookie", cookieManager.getCookie());
        headers.put("ralterel-sdk-version", "1.3.3");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Logger.debug("Request", params.toString());
        return params;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        String cookies = null;
        try {
            // saveCookie returns early on null or on values without ralterel_token, so a missing
            // header changes nothing.
            cookies = headers.get("Set-Cookie");
            if (cookieManager != null) {
                cookieManager.saveCookie(cookies);
            }
        } catch (Exception e) {
        }

        // Each Set-Cookie header is offered in turn. Because every save replaces the file, the
        // last header containing ralterel_token wins.
        for (Header header : response.allHeaders) {
            if (cookieManager != null && header.getName().equalsIgnoreCase("Set-Cookie")) {
                cookieManager.saveCookie(header.getValue());
            }
        }

        // StringRequest decodes the body using the charset from the response headers.
        return super.parseNetworkResponse(response);
    }
}
