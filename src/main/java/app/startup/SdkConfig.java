package app.startup;

/**
 * Built by AppStorage.getAdvertisingInfo and handed to InitTask.onPostExecute.
 */
public final class SdkConfig {

    public SdkConfig(String uuid,boolean limitAdTracking){
    }
}
