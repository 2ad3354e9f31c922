/*
 * Robolectric tests of AppStorage and its neighbours. Files written under the files directory are
 * overwritten and read back, and getMetaData carries the token, api key and website id as strings.
 * Permission checks follow granted permissions, and ClientReceiver calls only the listener keyed
 * by the intent's "action" extra. DeviceUtils reports a saved token only when the token file holds
 * text.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import app.ralterel.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filesRoundTripUnderTheFilesDirectory() {
        // The second write replaces the content rather than appending, and the nested folder is
        // created as needed.
        AppStorage.writeFile(app, "ralterel/a.txt", "first");
        AppStorage.writeFile(app, "ralterel/a.txt", "second");
        assertEquals("second", AppStorage.readFile(app, "ralterel/a.txt"));
        assertTrue(new File(app.getFilesDir(), "ralterel/a.txt").exists());
        // A missing file reads as null, and getFile with false leaves it absent.
        assertNull(AppStorage.readFile(app, "missing.txt"));
        assertFalse(AppStorage.getFile(app, "missing.txt", false).exists());
    }

    @Test
    public void metaDataAndPermissions() {
        AppStorage.tokenId = "push";
        AppStorage.apiKey = "key";
        AppStorage.websiteId = 3;
        Map<String, String> expected = new HashMap<>();
        expected.put("token_id", "push");
        expected.put("api_key", "key");
        // Website id 3 comes back as the string "3".
        expected.put("website_id", "3");
        assertEquals(expected, AppStorage.getMetaData());

        // Robolectric starts with the permission denied; granting it through the shadow flips the
        // result.
        assertFalse(AppStorage.hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(AppStorage.hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void theClientReceiverRoutesByAction() {
        final List<String> got = new ArrayList<>();
        Map<String, ActionListener> listeners = new HashMap<>();
        listeners.put("ralterel-token", intent -> got.add(intent.getStringExtra("token")));
        ClientReceiver receiver = new ClientReceiver(listeners);
        receiver.onReceive(app, new Intent().putExtra("action", "ralterel-token").putExtra("token", "t1"));
        // "other" has no listener and is ignored, so only t1 is collected.
        receiver.onReceive(app, new Intent().putExtra("action", "other").putExtra("token", "t2"));
        assertEquals(List.of("t1"), got);
    }

    @Test
    public void aTokenIsSavedOnlyWhenItsFileHasOne() {
        assertFalse(DeviceUtils.isTokenSaved(app));
        // An empty token file still counts as no saved token.
        AppStorage.writeFile(app, "ralterel_token.txt", "");
        assertFalse(DeviceUtils.isTokenSaved(app));
        AppStorage.writeFile(app, "ralterel_token.txt", "token");
        assertTrue(DeviceUtils.isTokenSaved(app));
    }
}
