/*
 * Shows one ad, fetched from the app's server by the "postId" extra, and lets the user report it.
 * onCreate binds the views, wires the report button and starts loadAd. The reply fills the title,
 * the image slider and a horizontal list of related ads. The gallery and the related list are each
 * parsed in their own try block, so if one is missing the other parts still show. showReportDialog
 * lists the report reasons from resources, and the public submitReport posts a chosen reason and
 * toasts the server's message.
 */
package com.tik4.app.charsoogh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.iranbl.app.android.R;
import com.smarteist.autoimageslider.SliderView;
import com.tik4.app.charsoogh.utils.General;

import app.adapters.RelatedAdapter;
import app.adapters.ReportAdapter;
import app.adapters.SliderAdapter;
import app.models.RelatedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad, by its "postId": title, gallery, related ads, and a report of it.
 */
public class ActivitySingleAdvertise extends Activity {
    public String postId;
    public TextView titleText;
    public SliderView slider;
    public RecyclerView relatedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_advertise);
        // postId is read once here and reused by both loadAd and submitReport.
        postId = getIntent().getStringExtra("postId");
        titleText = findViewById(R.id.title_tv);
        slider = findViewById(R.id.slider);
        relatedList = findViewById(R.id.related_list);
        // Related ads scroll sideways; false keeps them in their given order, not reversed.
        relatedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        loadAd();
    }

    void loadAd() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "single");
        params.put("postId", postId);
        General.getInstance().post(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ad = new JSONObject(response);
                    // The title arrives HTML-escaped, so "&amp;" turns back into "&" before it is
                    // shown.
                    titleText.setText(StringEscapeUtils.unescapeHtml4(ad.get("title").toString()));

                    // An ad without a "gallery" array or an "image" value skips only the slider;
                    // this inner catch keeps the related list going.
                    try {
                        JSONArray gallery = ad.getJSONArray("gallery");
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < gallery.length(); i++) {
                            urls.add(gallery.getString(i));
                        }
                        // SliderAdapter gets the URL list, the raw gallery array and the ad's main
                        // "image" value.
                        slider.setSliderAdapter(new SliderAdapter(ActivitySingleAdvertise.this, urls, gallery, ad.get("image").toString()));
                    } catch (Exception ignored) {
                    }

                    // Any related entry missing "title", "image" or "id" throws and drops the
                    // whole related list, not just that item, because the adapter is set only
                    // after the loop.
                    try {
                        JSONArray related = ad.getJSONArray("related");
                        List<RelatedItem> items = new ArrayList<>();
                        for (int i = 0; i < related.length(); i++) {
                            JSONObject item = related.getJSONObject(i);
                            items.add(new RelatedItem(StringEscapeUtils.unescapeHtml4(item.get("title").toString()), item.get("image").toString(), item.get("id").toString()));
                        }
                        relatedList.setAdapter(new RelatedAdapter(ActivitySingleAdvertise.this, items));
                    } catch (Exception ignored) {
                    }
                } catch (Exception ignored) {
                }
            }
        }, null);
    }

    void showReportDialog() {
        Dialog dialog = new Dialog(this);
        RecyclerView reasons = new RecyclerView(this);
        reasons.setLayoutManager(new LinearLayoutManager(this));
        // Reasons come from the report_reasons string array; the adapter is handed the dialog and
        // this activity.
        reasons.setAdapter(new ReportAdapter(dialog, this, Arrays.asList(getResources().getStringArray(R.array.report_reasons))));
        dialog.setContentView(reasons);
        dialog.show();
    }

    public void submitReport(String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "report");
        params.put("postId", postId);
        params.put("reason", reason);
        General.getInstance().post(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or lacks "message" shows no toast.
                    Toast.makeText(ActivitySingleAdvertise.this, new JSONObject(response).get("message").toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
        }, null);
    }
}
