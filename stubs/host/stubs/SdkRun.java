// The SDK's short example, with Robolectric as the device: the advertising-id service and the
// Ralterel server stand-ins in place, the SDK initialized, a made-up push token subscribed, and the
// token that the caller's listener receives and the device that the server got printed.
package stubs;

import android.app.Application;
import android.content.Intent;

import app.ActionListener;

import com.ralterel.sdk.RalterelClient;
import com.ralterel.sdk.RalterelConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkRun {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AdvertisingIdService.register(application, "38400000-8cf0-11bd-b23e-10b96e40000d", false);
        Host.device(application);
        RalterelServer server = new RalterelServer();
        server.start();

        RalterelConfiguration configuration = new RalterelConfiguration("example-api-key", 42);
        configuration.serverUrl = server.url;
        final String[] received = new String[1];
        Map<String, ActionListener> listeners = new HashMap<>();
        listeners.put("ralterel-token", new ActionListener() {
            @Override
            public void onAction(Intent intent) {
                received[0] = intent.getStringExtra("ralterel\u0640token");
            }
        });
        RalterelClient.initialize(application, configuration, listeners);
        RalterelClient.subscribe(application, "made-up-push-token");

        Host.idleUntil(() -> received[0] != null && !server.received("/api/v1/device/create/").isEmpty());
        System.out.println("advertising id: " + configuration.sdkConfig.uuid);
        System.out.println("token received by the listener: " + received[0]);
        System.out.println("device created on the server: " + server.received("/api/v1/device/create/").get(0));
        server.stop();
    }
}
