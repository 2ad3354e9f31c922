/*
 * Lists the signed-in user's ads from a "myAds" post keyed by the saved user id, showing a loading
 * view while the post runs and a retry view on failure. loadAds builds a Runnable that calls
 * loadAds again. It hands that Runnable to showRetry both on a network error and on a reply it
 * cannot read. Each tap on retry hides that view and starts a fresh request with the loading view
 * shown again.
 */
package com.tik4.app.charsoogh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.utils.AppPrefs;
import com.tik4.app.charsoogh.utils.General;

import app.adapters.MyAdsAdapter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The signed-in user's ads.
 */
public class MyAdsActivity extends Activity {
    public RecyclerView adsList;
    public View loading;
    public View retry;
    public MyAdsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads);
        adsList = findViewById(R.id.ads_list);
        loading = findViewById(R.id.loading);
        retry = findViewById(R.id.retry);
        adsList.setLayoutManager(new LinearLayoutManager(this));
        loadAds();
    }

    void loadAds() {
        // Each attempt builds its own runnable, which only points back to loadAds.
        final Runnable reload = new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        };
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "myAds");
        // getUserId falls back to an empty id when none is saved, and the post is still sent.
        params.put("userId", AppPrefs.getInstance(this).getUserId());
        General.getInstance().post(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Loading is hidden first in both outcomes, so it never stays over the list or the
                // retry view.
                hideLoading();
                try {
                    adapter = new MyAdsAdapter(MyAdsActivity.this, new JSONObject(response).getJSONArray("ads"));
                    adsList.setAdapter(adapter);
                } catch (Exception e) {
                    // A reply that is not JSON or has no "ads" array is handled like a network
                    // error.
                    showRetry(reload);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showRetry(reload);
            }
        });
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void showRetry(final Runnable action) {
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the action runs, so a second tap cannot start another request
                // until the next failure shows the view again.
                retry.setVisibility(View.GONE);
                action.run();
            }
        });
    }
}
