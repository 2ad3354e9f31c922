/*
 * Sends a JSON object body and parses a JSON object response, carrying the stored ralterel_token
 * cookie both ways. JsonRequestBuilder turns a map body into a JSONObject and creates the request
 * with either listeners or a RequestFuture. getHeaders adds the stored cookie.
 * parseNetworkResponse saves any new token cookie, decodes the body, and attaches the response
 * headers under a "headers" key.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaJsonRequest extends JsonObjectRequest {
    /**
     * When null, getHeaders sends only the builder's headers and responses save no cookie.
     */
    public CookieManager cookieManager;
    private Map<String, String> params = new HashMap<String, String>();
    public Map<String, String> headers;
    /**
     * Set only in the blocking builder form. The caller waits on it for the parsed object or the
     * error.
     */
    public RequestFuture<JSONObject> future;

    public MetaJsonRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        headers = new HashMap<String, String>();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        if (cookieManager == null) {
            return headers;
        }
        // These three values overwrite any builder header with the same name. Cookie holds
        // whatever CookieManager read from its file.
        headers.put("Cookie", cookieManager.getCookie());
        headers.put("Content-Type", "application/json");
        headers.put("ralterel-sdk-version", "1.3.3");
        return headers;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // An unsupported charset and a body that is not a JSON object both end as a ParseError for
        // the error listener or the future.
        try {
            Map<String, String> headers = response.headers;
            String cookies = null;
            try {
                // Only the single Set-Cookie value in the headers map is checked here, whereas
                // MetaRequest also walks allHeaders.
                cookies = headers.get("Set-Cookie");
            } catch (Exception e) {}

            if (cookieManager != null && cookies != null) {
                cookieManager.saveCookie(cookies);
            }

            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Logger.info("MetaJsonRequest", jsonString);
            JSONObject result = new JSONObject(jsonString) ;
            // Any "headers" key in the server's JSON is replaced. For example, {"ok":true} becomes
            // {"ok":true,"headers":{...}}.
            result.put("headers", new JSONObject(response.headers));
            return Response.success(result,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Fields are set directly before build. The defaults are a GET, an empty body and listeners
     * that only log.
     */
    public static class JsonRequestBuilder {
        public int method = Request.Method.GET;
        public String url;
        public Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.info("MetaJsonRequest", "no response listener.");
            }
        };
        public Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info("MetaJsonRequest", "no error listener.");
            }
        };
        public Map<String, Object> body = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public CookieManager cookieManager;
        public boolean retryEnabled;

        public MetaJsonRequest build() {
            MetaJsonRequest metaJsonRequest;
            RequestFuture<JSONObject> future = null;

            // With retryEnabled the result goes to successListener; otherwise the result and the
            // error both go to the RequestFuture kept in future, which the caller waits on.
            if (retryEnabled) {
                metaJsonRequest = new MetaJsonRequest(method, url, toJsonBody(),
                        successListener, errorListener);
            } else {
                // synchronous request: a single attempt with no retries
                future = RequestFuture.newFuture();
                metaJsonRequest = new MetaJsonRequest(method, url, toJsonBody(),
                        future, future);
                metaJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                        60 * 1000,
                        0,
                        0.0F));
                metaJsonRequest.future = future;
            }

            // Builder headers are copied into the request's map, where getHeaders may later
            // overwrite Cookie, Content-Type and the version header.
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                metaJsonRequest.headers.put(key, value);
            }


            if (cookieManager==null){
                Logger.debug("MetaJsonRequest","CookieManager is null");
            }
            metaJsonRequest.cookieManager = cookieManager;
            return metaJsonRequest;
        }

        public final JSONObject toJsonBody() {

            JSONObject jsonObject = new JSONObject();

            // Each entry goes in under its own key. An entry that JSONObject.put rejects is left
            // out, and the remaining entries are still sent.
            for (String item : body.keySet()) {
                try {
                    jsonObject.put(item, body.get(item));
                } catch (JSONException e) {

                }
            }
            return jsonObject;
        }

    }
}
