package app.startup;

import android.content.Context;
import android.os.AsyncTask;

import com.ralterel.sdk.RalterelClient;
import com.ralterel.sdk.RalterelConfiguration;

import app.AppStorage;

public class InitTask extends AsyncTask {
    public Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    /**
     * Returns null when reading the stored advertising info throws; the exception is only printed.
     */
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
        // A null result from doInBackground passes this cast unchanged.
        super.onPostExecute((SdkConfig)o);
        RalterelConfiguration configuration=RalterelClient.configuration;
        if (o != null) {
            configuration.sdkConfig = (SdkConfig) o;
        }
    }
}
