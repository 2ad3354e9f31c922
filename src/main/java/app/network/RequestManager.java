/*
 * Holds one Volley request queue for the app and submits each request with a shared retry policy
 * and tag.
 */
package app.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    public RequestQueue requestQueue;
    public static RequestManager myInstance = null;
    public Object lock = new Object();

    public RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The first call creates the instance from its context. Later calls return that instance and
     * ignore their argument.
     */
    public static RequestManager getInstance(Context context) {
        if (myInstance == null) {
            myInstance = new RequestManager(context);
        }
        return myInstance;
    }

    public void addToQueue(Request<?> request) {
        // Each queued request gets a 60-second timeout and up to three retries with the default
        // backoff, replacing any earlier policy.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60 * 1000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(lock);
        requestQueue.add(request);
    }
}
