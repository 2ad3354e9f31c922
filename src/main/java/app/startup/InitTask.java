/*
 * Loads the advertising-based SdkConfig on a background thread, then stores it in
 * RalterelClient.configuration on the main thread.
 */
package app.startup;

import android.content.Context;
import android.os.AsyncTask;

import com.ralterel.sdk.RalterelClient;

import app.AppStorage;

public class InitTask extends AsyncTask {
    public Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        SdkConfig sdkConfig=null;
        try {
            sdkConfig= AppStorage.getAdvertisingInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkConfig;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        // A failed load returns null and leaves any earlier configuration in place.
        if (o != null) {
            RalterelClient.configuration.sdkConfig = (SdkConfig) o;
        }
    }
}
