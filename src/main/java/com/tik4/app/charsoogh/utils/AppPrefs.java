package com.tik4.app.charsoogh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iranbl.app.android.R;

/**
 * The app's saved settings and state, in one SharedPreferences file.
 */
public class AppPrefs {
    public Context context;
    public SharedPreferences prefs;

    public AppPrefs(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new object on every call, but all of them share one preferences file, so a write
     * through one shows in the others.
     */
    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    void set(String key, String value) {
        // apply writes to disk in the background, but a read right after still sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getServerUrl() {
        // Falls back to the server_url resource until a URL is saved.
        return get("serverUrl", context.getString(R.string.server_url));
    }

    public void setServerUrl(String url) {
        set("serverUrl", url);
    }

    public String getUserId() {
        // Empty text, not null, when nothing is saved.
        return get("userId", "");
    }

    public void setUserId(String userId) {
        set("userId", userId);
    }

    // "small", "pro" or "main"
    public String getListStyle() {
        // An unknown value also gets the main row layout.
        return get("listStyle", "main");
    }

    // the feed's last answer, holding "stories"
    public String getStoriesData() {
        return get("storiesData", "");
    }

    public void setStoriesData(String data) {
        set("storiesData", data);
    }

    public String getSavedStories() {
        // The story list last seen. FeedAdapter clears the read marks when the feed's stories
        // differ from it.
        return get("savedStories", "");
    }

    public void setSavedStories(String stories) {
        set("savedStories", stories);
    }

    // a JSON object keyed by the ids of the stories read
    public String getReadStories() {
        // The default "{}" always parses as an empty object.
        return get("readStories", "{}");
    }

    public void setReadStories(String readStories) {
        set("readStories", readStories);
    }

    public String getDefaultImage() {
        return get("defaultImage", "");
    }

    public String getFeaturedTitle() {
        return get("featuredTitle", "ویژه");
    }

    // without '#'
    public String getPrimaryColor() {
        return get("primaryColor", "D32F2F");
    }

    // "normal" shows the date, anything else the human date
    public String getDateMode() {
        return get("dateMode", "normal");
    }

    /**
     * "on" hides the whole date row, whatever the date mode.
     */
    public String getHideDate() {
        return get("hideDate", "off");
    }

    public String getCityId() {
        return get("cityId", "");
    }

    public String getNoPriceText() {
        // Shown instead of a price that is empty or null.
        return get("noPriceText", "توافقی");
    }

    public String getCurrency() {
        // Appended after the price with a space, e.g. "1,500,000 تومان".
        return get("currency", "تومان");
    }

    // a JSON array of the ids of the categories whose ads have no price
    public String getNoPriceCategories() {
        // The price card of ads in these categories is hidden.
        return get("noPriceCategories", "[]");
    }

    public String getUpgradeOption() {
        return get("upgradeOption", "");
    }

    public String getShowVisits() {
        return get("showVisits", "yes");
    }
}
