/*
 * Small device lookups: the SIM operator name from TelephonyManager, and whether a non-empty
 * server token has been saved to ralterel_token.txt.
 */
package app.ralterel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.AppStorage;

public class DeviceUtils {

    /**
     * get sim operator name of the device
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert telephonyManager != null;
        return telephonyManager.getSimOperatorName();
    }


    public static boolean isTokenSaved(Context context) {
        // A missing file makes readFile return null, and an empty file also counts as not saved.
        String ralterelToken = AppStorage.readFile(context, "ralterel_token.txt");
        return ralterelToken != null && !ralterelToken.isEmpty();
    }


}
