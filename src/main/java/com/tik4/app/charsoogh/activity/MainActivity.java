/*
 * Builds the home feed from one "feed" post. The raw reply is saved to AppPrefs as the stories
 * data, slider entries are collected from "slider", and FeedAdapter gets the "ads" array along
 * with them. storyAdapter is never set here, only through setStoryAdapter. onResume re-sorts and
 * redraws that adapter, so read marks made on another screen show on return.
 */
package com.tik4.app.charsoogh.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.utils.AppPrefs;
import com.tik4.app.charsoogh.utils.General;

import app.adapters.FeedAdapter;
import app.adapters.StoryAdapter;
import app.models.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: the feed of ads under the stories strip and the slider.
 */
public class MainActivity extends Activity {
    public RecyclerView feedList;
    public FeedAdapter feedAdapter;
    public StoryAdapter storyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        feedList = findViewById(R.id.feed_list);
        feedList.setLayoutManager(new LinearLayoutManager(this));
        loadFeed();
    }

    void loadFeed() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "feed");
        General.getInstance().post(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply is saved only if it parses as a JSON object, and the save must
                    // come before FeedAdapter is built below.
                    JSONObject feed = new JSONObject(response);
                    // FeedAdapter reads the stories from the saved answer
                    AppPrefs.getInstance(MainActivity.this).setStoriesData(response);

                    List<SliderItem> sliderItems = new ArrayList<>();
                    // A bad slider entry stops the loop but keeps the entries read before it, and
                    // the feed is still built.
                    try {
                        JSONArray slider = feed.getJSONArray("slider");
                        for (int i = 0; i < slider.length(); i++) {
                            JSONObject item = slider.getJSONObject(i);
                            sliderItems.add(new SliderItem(item.get("image").toString(), item.get("link").toString()));
                        }
                    } catch (Exception ignored) {
                    }

                    // Without an "ads" array the outer catch swallows the error and no adapter is
                    // set, leaving the list empty.
                    feedAdapter = new FeedAdapter(MainActivity.this, feed.getJSONArray("ads"), sliderItems);
                    feedList.setAdapter(feedAdapter);
                } catch (Exception ignored) {
                }
            }
        }, null);
    }

    /**
     * The only place storyAdapter gets set; until a caller does so, onResume skips the refresh.
     */
    public void setStoryAdapter(StoryAdapter storyAdapter) {
        this.storyAdapter = storyAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a story read meanwhile moves after the unread ones and gets its grey ring
        if (storyAdapter != null) {
            // sortStories gets the adapter's own stories list; notifyDataSetChanged then redraws
            // every row, since positions may have moved.
            storyAdapter.sortStories(storyAdapter.stories);
            storyAdapter.notifyDataSetChanged();
        }
    }
}
