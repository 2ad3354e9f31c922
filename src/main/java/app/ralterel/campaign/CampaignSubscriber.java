/*
 * Runs on its own thread to register the push token with the server once per distinct token. It
 * compares the new token with the stored token files, saves the new token, enqueues a WorkManager
 * POST with the given params, and hands the work's LiveData to TokenObserverTask on the main
 * thread, which acts when the request finishes. The params map must contain "token_id".
 */
package app.ralterel.campaign;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.AppStorage;
import app.location.CampaignController;
import app.ralterel.util.DeviceUtils;
import app.network.Logger;

import com.android.volley.Request;
import com.ralterel.sdk.RalterelClient;
import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.HashMap;

public class CampaignSubscriber extends Thread {

    public final Context context;
    public final CampaignController listener;
    public final HashMap<String, String> params;

    public CampaignSubscriber(Context context, CampaignController listener, HashMap<String, String> params) {
        this.context = context;
        this.listener = listener;
        this.params = params;
    }

    public void addSubscriber() {
        boolean shouldInit = true;
        Logger.info("CampaignControllerImpl", "addSubscriberToCampaign: starting initialization");
        // A skip needs both a non-empty ralterel_token.txt and a firebase_token.txt that matches
        // the new token after trimming; for example, stored " abc\n" and new "abc" count as
        // already subscribed.
        if (DeviceUtils.isTokenSaved(context)) {
            String newTokenId = params.get("token_id");
            String previousTokenId = AppStorage.readFile(context, "firebase_token.txt");
            // trim() is called on the token_id value, so a params map without it throws
            // NullPointerException here.
            shouldInit = previousTokenId == null ||
                    !previousTokenId.trim().equals(newTokenId.trim());
        }

        if (!shouldInit) {
            Logger.info("CampaignControllerImpl", "addSubscriberToCampaign: already subscribed!");
            return;
        }

        // Saved before the request runs, but the skip check also needs ralterel_token.txt, written
        // only after success, so a failed request does not block the next attempt.
        AppStorage.writeFile(context, "firebase_token.txt", params.get("token_id"));

        String subscriberEndpoint = RalterelClient.configuration.serverUrl + "/api/v1/add/";
        // add subscriber
        FormRequestWorker.Builder workerBuilder = new FormRequestWorker.Builder(context);
        workerBuilder.url = subscriberEndpoint;
        workerBuilder.requestType = Request.Method.POST;
        workerBuilder.setParams(params);
        WorkRequest workRequest = workerBuilder.build();

        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(workRequest);

        LiveData<WorkInfo> workInfo = WorkManager.getInstance(context)
                .getWorkInfoByIdLiveData(workRequest.getId());


        // observeForever must be called on the main thread, so the observer is registered through
        // a post to the main looper rather than on this thread.
        new Handler(Looper.getMainLooper()).post(new TokenObserverTask(this, workInfo));
    }

    @Override
    public void run() {
        addSubscriber();
    }
}
