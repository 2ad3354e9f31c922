/*
 * Runs the RalterelClient SDK against a local RalterelServer. Before each test, WorkManager and
 * the request queue are reset, a device and an advertising id are faked, and the client is
 * initialized until it has an SdkConfig. Subscribing a push token then sends add, device-create
 * and location requests, passes the returned token to a registered listener, and stores it in
 * preferences and files. Other tests cover repeated subscriptions, a failing FormRequestWorker,
 * and the thread and package checks in AppStorage.getAdvertisingInfo.
 */
package com.ralterel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.ActionListener;
import app.AppStorage;
import app.network.RequestManager;
import app.startup.SdkConfig;

import com.ralterel.sdk.core.works.FormRequestWorker;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdvertisingIdService;
import stubs.Host;
import stubs.RalterelServer;

@RunWith(RobolectricTestRunner.class)
public class RalterelClientTest {
    Application app = RuntimeEnvironment.getApplication();
    RalterelServer server = new RalterelServer();
    /**
     * A one-element array lets the listener lambda store the token it receives, which a local
     * variable could not take from inside the lambda.
     */
    String[] received = new String[1];

    @Before
    public void initialize() throws Exception {
        // WorkManager and the request queue start anew with this test's application
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            // Both fields are private statics, so reflection clears them with a null target.
            // Without this, getInstance would keep handing back an instance tied to an earlier
            // test's application.
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        RequestManager.myInstance = null;
        Host.device(app);
        // The fake advertising id is registered with limit-ad-tracking set to true, and the first
        // test reads both back from sdkConfig.
        AdvertisingIdService.register(app, "38400000-8cf0-11bd-b23e-10b96e40000d", true);
        server.start();

        RalterelConfiguration configuration = new RalterelConfiguration("api-key", 42);
        configuration.serverUrl = server.url;
        Map<String, ActionListener> listeners = new HashMap<>();
        // The listener is registered under one key but reads its intent extra under a separate
        // key, and keeps whatever that extra holds.
        listeners.put("ralterel-token", intent -> received[0] = intent.getStringExtra("ralterel\u0640token"));
        RalterelClient.initialize(app, configuration, listeners);
        // Initialization completes off the test thread, and sdkConfig being set marks the point
        // where subscribing can begin.
        Host.idleUntil(() -> configuration.sdkConfig != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSubscriptionReachesTheServerTheListenerAndTheFiles() throws Exception {
        // Granting fine location and simulating a fix lets the subscription also send coordinates,
        // which are expected as the strings 35.7 and 51.4.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);

        RalterelClient.subscribe(app, "push-1");
        // The listener, the location request and the device request finish on separate
        // asynchronous paths, so all three are awaited before any server state is read.
        Host.idleUntil(() -> received[0] != null && !server.received("/api/v1/location/").isEmpty() && !server.received("/api/v1/device/create/").isEmpty());

        SdkConfig sdkConfig = RalterelClient.configuration.sdkConfig;
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", sdkConfig.uuid);
        assertTrue(sdkConfig.limitAdTracking);

        Map<String, String> add = server.received("/api/v1/add/").get(0);
        assertEquals("push-1", add.get("token_id"));
        assertEquals("api-key", add.get("api_key"));
        assertEquals("42", add.get("website_id"));
        // server.tokens maps each push token to the token the server issued. That token must reach
        // the listener, the preferences, the token file, and the cookie file in name=value; form.
        String token = server.tokens.get("push-1");
        assertEquals(token, received[0]);
        assertEquals(token, app.getSharedPreferences("ralterel_public_prefs", 0).getString("ralterel\u0640token", null));
        assertEquals(token, AppStorage.readFile(app, "ralterel_token.txt"));
        assertEquals("ralterel_token=" + token + ";", AppStorage.readFile(app, "ralterelCookie.txt"));
        // The operator name faked by Host.device is expected both in a stored file and in the
        // device-create request.
        assertEquals("Irancell", AppStorage.readFile(app, "operatorName.txt"));
        assertEquals("Irancell", server.received("/api/v1/device/create/").get(0).get("sim_operator_name"));

        Map<String, String> sent = server.received("/api/v1/location/").get(0);
        assertEquals("35.7", sent.get("latitude"));
        assertEquals("51.4", sent.get("longitude"));
        assertEquals("push-1", sent.get("token_id"));
    }

    @Test
    public void theSameTokenIsNotSubscribedAgainANewOneIs() throws Exception {
        RalterelClient.subscribe(app, "push-1");
        Host.idleUntil(() -> received[0] != null);
        RalterelClient.subscribe(app, "push-1");
        File log = new File(app.getFilesDir(), "ralterel_log.txt");
        // The repeated token is rejected locally: only a log line appears. The later count of two
        // add requests shows that no third add reached the server.
        Host.idleUntil(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("already subscribed!"));

        RalterelClient.subscribe(app, "push-2");
        Host.idleUntil(() -> server.tokens.containsKey("push-2"));
        List<Map<String, String>> adds = server.received("/api/v1/add/");
        assertEquals(2, adds.size());
        assertEquals("push-2", adds.get(1).get("token_id"));
    }

    @Test
    public void aFailedRequestFailsTheWork() throws Exception {
        FormRequestWorker.Builder builder = new FormRequestWorker.Builder(app);
        // The server refuses this unknown path, so the worker's request fails.
        builder.url = server.url + "/api/v1/unknown/";
        builder.requestType = 1;
        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance(app).enqueue(request);
        // getWorkInfoById returns a future, and isFinished is true for succeeded, failed and
        // cancelled alike, so the exact state is checked afterwards.
        Host.idleUntil(() -> WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState().isFinished());
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState());
    }

    @Test
    public void advertisingInfoIsRefusedOnTheMainThreadAndWithoutTheStore() throws Exception {
        // Called on the test's main thread, the lookup throws IllegalStateException before doing
        // anything else.
        assertThrows(IllegalStateException.class, () -> AppStorage.getAdvertisingInfo(app));

        shadowOf(app.getPackageManager()).removePackage("com.android.vending");
        // On a background thread the main-thread check passes. With that package removed the call
        // fails with NameNotFoundException, which FutureTask wraps in ExecutionException.
        FutureTask<SdkConfig> task = new FutureTask<>(() -> AppStorage.getAdvertisingInfo(app));
        new Thread(task).start();
        ExecutionException failure = assertThrows(ExecutionException.class, task::get);
        assertTrue(failure.getCause() instanceof PackageManager.NameNotFoundException);
    }
}
