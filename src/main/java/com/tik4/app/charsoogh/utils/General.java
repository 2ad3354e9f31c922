/*
 * The Application subclass that the activities reach through the static instance set in onCreate;
 * getInstance returns null until onCreate has run. post sends an uncached form POST of the given
 * params to the server URL held in AppPrefs, on a Volley queue created on first use. The static
 * helpers convert dp to pixels and check the saved no-price categories.
 */
package com.tik4.app.charsoogh.utils;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONArray;

/**
 * The app's Application: its request queue and shared helpers. It also gives WorkManager its
 * configuration, so WorkManager starts on first use.
 */
public class General extends Application implements Configuration.Provider {
    public static General instance;
    public RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static General getInstance() {
        return instance;
    }

    public String getServerUrl() {
        return AppPrefs.getInstance(this).getServerUrl();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Created on the first request and reused for every later one.
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Posts the params to the app's server as a form; the server picks its answer by "action".
     */
    public void post(final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The URL is read from prefs on every call, so a newly saved server URL takes effect on
        // the next post; otherwise the server_url string resource is used.
        StringRequest request = new StringRequest(Request.Method.POST, getServerUrl(), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // No cached reply is reused, so a repeated post always reaches the server.
        request.setShouldCache(false);
        addToRequestQueue(request);
    }

    public static float dpToPx(Context context, float dp) {
        // For example, 110 dp at density 2.0 gives 220.0 px; rounding is left to the caller.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isNoPriceCategory(Context context, String catId) {
        try {
            JSONArray categories = new JSONArray(AppPrefs.getInstance(context).getNoPriceCategories());
            for (int i = 0; i < categories.length(); i++) {
                // Entries are compared as strings, so both 8 and "8" in the saved array match
                // catId "8"; a malformed array counts as no match.
                if (categories.get(i).toString().equals(catId)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
