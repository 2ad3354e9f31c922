package com.ralterel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import app.ActionListener;
import app.AppStorage;
import app.ClientReceiver;
import app.location.LocationController;
import app.network.Logger;
import app.ralterel.campaign.CampaignSubscriber;
import app.ralterel.util.ActivityTracker;
import app.startup.InitTask;

import java.util.Map;

/**
 * The SDK's entry point for the app that embeds it.
 */
public class RalterelClient {
    /**
     * Null until initialize runs; LocationController reads serverUrl from it.
     */
    public static RalterelConfiguration configuration;

    /**
     * actionListeners are keyed by the "action" of the SDK's broadcasts, e.g. "ralterel-token".
     */
    public static void initialize(Application application, RalterelConfiguration configuration, Map<String, ActionListener> actionListeners) {
        RalterelClient.configuration = configuration;
        // Copied into AppStorage so that getMetaData can put them in its map.
        AppStorage.apiKey = configuration.apiKey;
        AppStorage.websiteId = configuration.websiteId;

        // The log files live in the app's private files directory.
        String filesDir = application.getFilesDir().getAbsolutePath();
        Logger.logFileName = filesDir + "/ralterel_log.txt";
        Logger.counterFileName = filesDir + "/ralterel_log_counter.txt";

        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        // Not exported, so only broadcasts from this app reach the listeners. An action with no
        // listener is dropped.
        application.registerReceiver(new ClientReceiver(actionListeners),
                new IntentFilter("com.ralterel.sdk.RalterelCientReceiver.ACTION"), Context.RECEIVER_NOT_EXPORTED);

        // Runs after configuration is assigned, since InitTask adds its advertising info to it.
        new InitTask(application).execute();
    }

    /**
     * Subscribes this device's push token to the campaigns; the Ralterel token comes back in a
     * "ralterel-token" broadcast.
     */
    public static void subscribe(Context context, String pushToken) {
        // Set before getMetaData is read below, so the new token goes out as token_id.
        AppStorage.tokenId = pushToken;
        new CampaignSubscriber(context, new LocationController(context), AppStorage.getMetaData()).start();
    }
}
