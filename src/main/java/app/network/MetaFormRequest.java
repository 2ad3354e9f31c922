/*
 * Builds form-encoded string requests. FormRequestBuilder collects the method, URL, listeners,
 * params, headers and cookie manager. build turns these into a MetaFormRequest that either
 * delivers to listeners asynchronously or reports to a blocking RequestFuture. On the wire,
 * MetaRequest sends the params as form fields and adds the stored cookie in getHeaders.
 */
package app.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;

public class MetaFormRequest extends MetaRequest {

    public MetaFormRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Fields are public and are set directly before build. The defaults are a GET and listeners
     * that only log.
     */
    public static class FormRequestBuilder {
        public int method = Request.Method.GET;
        public String url;
        public Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("MetaFormRequest", "no response listener.");
            }
        };
        /**
         * The default error listener also logs the server's error body whenever a network response
         * came back.
         */
        public Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info("MetaFormRequest", "no error listener.");
                if (error.networkResponse != null) {
                    Logger.debug("MetaFormRequest", "Error: " + new String(error.networkResponse.data));
                }
            }
        };
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public CookieManager cookieManager;
        public boolean retryEnabled;

        public MetaFormRequest build() {
            MetaFormRequest metaFormRequest;

            // With retryEnabled the result goes to the listeners; otherwise the result and the
            // error both go to the RequestFuture kept in future, which the caller waits on.
            if (retryEnabled) {
                metaFormRequest = new MetaFormRequest(method, url, successListener, errorListener);
            } else {
                RequestFuture<String> future = RequestFuture.newFuture();
                metaFormRequest = new MetaFormRequest(method, url, future, future);
                // The blocking form makes a single attempt with a 60-second timeout.
                metaFormRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.0F));
                metaFormRequest.future = future;
            }
            // Entries are copied into the request's own maps, so changes to the builder after
            // build do not reach the request.
            metaFormRequest.params.putAll(params);
            metaFormRequest.headers.putAll(headers);
            metaFormRequest.cookieManager = cookieManager;
            return metaFormRequest;
        }
    }
}
