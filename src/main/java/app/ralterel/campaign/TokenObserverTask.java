/*
 * Watches the LiveData of the subscribe request and finishes registration on the main thread when
 * that request succeeds. It schedules a location request through the subscriber's controller,
 * takes cookie_token from the JSON response, broadcasts the token to the host package with the
 * action extra "ralterel-token" that ClientReceiver dispatches on, and stores it in shared
 * preferences and in ralterel_token.txt. It then enqueues a second POST that creates a device
 * record with model, OS version, Android ID, SIM operator and app version. The observer removes
 * itself once the work reaches a finished state.
 */
package app.ralterel.campaign;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.AppStorage;
import app.ralterel.util.DeviceUtils;
import app.network.Logger;

import com.android.volley.Request;
import com.ralterel.sdk.RalterelClient;
import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenObserverTask implements Runnable {

    public final LiveData liveData;
    public final CampaignSubscriber owner;

    public TokenObserverTask(CampaignSubscriber owner, LiveData liveData) {
        this.owner = owner;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        // The anonymous observer refers to itself as this, so it can unregister itself from inside
        // onChanged.
        liveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // Only SUCCEEDED triggers; FAILED or CANCELLED only removes the observer.
                if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    Logger.info("CampaignControllerImpl", "Subscribed token received");
                    Data outputData = workInfo.getOutputData();
                    String output = outputData.getString("response");
                    // This runs before the response is parsed, so the location request is
                    // scheduled even when no token comes back.
                    owner.listener.scheduleLocationRequest();
                    try {
                        // A null response makes this throw NullPointerException and a missing
                        // cookie_token throws JSONException; either way the broadcast and storage
                        // are skipped, but device creation below still runs.
                        JSONObject jsonObject = new JSONObject(output);
                        String ralterelToken = jsonObject.getString("cookie_token");

                        Intent intent = new Intent();
                        intent.putExtra("ralterel\u0640token", ralterelToken);
                        // data to carry to client application
                        Intent broadcastIntent = new Intent("com.ralterel.sdk.RalterelCientReceiver.ACTION");
                        // setPackage limits delivery to receivers inside this same app.
                        broadcastIntent.setPackage(owner.context.getPackageName());
                        broadcastIntent.putExtra("action", "ralterel-token");
                        // Copies the token extra from the helper intent into the broadcast, next
                        // to the action extra.
                        broadcastIntent.putExtras(intent);
                        owner.context.sendBroadcast(broadcastIntent);
                        // store the token in the public shared preferences
                        SharedPreferences mySPrefs = owner.context.getSharedPreferences("ralterel_public_prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySPrefs.edit();
                        editor.putString("ralterel\u0640token", ralterelToken);
                        editor.apply();
                        // store the token in a local text file
                        AppStorage.writeFile(owner.context, "ralterel_token.txt", ralterelToken);


                    } catch (JSONException err) {
                        err.printStackTrace();

                    } catch (NullPointerException np) {
                        // response carries no token
                    }

                    // creating device

                    Context context = owner.context;
                    FormRequestWorker.Builder workerBuilder = new FormRequestWorker.Builder(context);
                    String url = RalterelClient.configuration.serverUrl + "/api/v1/device/create/";
                    workerBuilder.url = url;
                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("sim_operator_name", DeviceUtils.getSimOperatorName(context));

                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    // The check is case-sensitive and avoids repeating the brand: manufacturer
                    // "Google" with model "Google Pixel" stays "Google Pixel", while "samsung"
                    // with "SM-G991B" becomes "samsung SM-G991B".
                    if (model.startsWith(manufacturer)) {
                        data.put("device_model", model);
                    } else {
                        data.put("device_model", manufacturer + " " + model);
                    }

                    String androidVersion = String.valueOf(Build.VERSION.RELEASE);
                    data.put("android_version", androidVersion);
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    data.put("android_id", androidId);

                    data.put("manufacturer", manufacturer);

                    // If the package lookup fails the value stays an empty string; versionName
                    // itself can also be null.
                    String versionName = "";
                    try {
                        versionName = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionName;
                        System.out.println((versionName == null));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    data.put("app_version", versionName);

                    workerBuilder.setParams(data);
                    workerBuilder.requestType = Request.Method.POST;

                    OneTimeWorkRequest workRequest = workerBuilder.build();
                    WorkManager.getInstance(context)
                            .enqueue(workRequest);

                    // Stored as soon as the request is enqueued, whether or not device creation
                    // later succeeds.
                    AppStorage.writeFile(context, "operatorName.txt", DeviceUtils.getSimOperatorName(context));

                    // Removed after success, so device creation is enqueued once per observed
                    // request.
                    liveData.removeObserver(this);
                } else if (workInfo != null && workInfo.getState().isFinished()) {
                    liveData.removeObserver(this);
                }
            }
        });
    }
}
