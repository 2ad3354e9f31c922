// The host's part under Robolectric (Android is the host here): it runs the main looper, where
// Volley, WorkManager and the SDK deliver, while the app waits on its servers and workers.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.concurrent.Callable;

public class Host {

    /** What a device has and Robolectric leaves empty: a SIM operator and an Android id. */
    public static void device(Application application) {
        shadowOf(application.getSystemService(TelephonyManager.class)).setSimOperatorName("Irancell");
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
