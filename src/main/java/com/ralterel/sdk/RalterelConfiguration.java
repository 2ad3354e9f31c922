package com.ralterel.sdk;

import app.startup.SdkConfig;

/**
 * What the embedding app gives the SDK, and the advertising info that InitTask adds.
 */
public class RalterelConfiguration {
    public String apiKey;
    /**
     * Sent as text, e.g. 3 becomes "3".
     */
    public int websiteId;
    // the Ralterel server; a run or test points it at this machine
    public String serverUrl = "https://service.example";
    /**
     * The constructor leaves it null.
     */
    public SdkConfig sdkConfig;

    public RalterelConfiguration(String apiKey, int websiteId) {
        this.apiKey = apiKey;
        this.websiteId = websiteId;
    }
}
