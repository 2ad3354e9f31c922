/*
 * Sends the device's last known location to the SDK's server when a campaign subscription asks for
 * it. scheduleLocationRequest checks the fine-location permission and takes the GPS fix, or the
 * network fix when GPS has none. It adds latitude and longitude to the meta data and hands the
 * form to WorkManager as a FormRequestWorker job, so the post runs later in the background and its
 * outcome is never seen here.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.WorkManager;

import app.AppStorage;

import com.android.volley.Request;
import com.ralterel.sdk.RalterelClient;
import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.HashMap;

public class LocationController implements CampaignController {
    public final Context context;

    public LocationController(Context context) {
        this.context = context;
    }

    /**
     * Posts the last known location with the meta data; nothing is sent without the location
     * permission or a known location.
     */
    @Override
    public void scheduleLocationRequest() {
        if (!AppStorage.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is asked only when GPS has no cached fix; with neither, nothing is
        // sent.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return;
        }

        // params starts from the token_id, api_key and website_id that getMetaData returns, then
        // gains both coordinates as decimal strings, e.g. 35.7 becomes "35.7".
        HashMap<String, String> params = AppStorage.getMetaData();
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));

        FormRequestWorker.Builder workerBuilder = new FormRequestWorker.Builder(context);
        workerBuilder.url = RalterelClient.configuration.serverUrl + "/api/v1/location/";
        workerBuilder.requestType = Request.Method.POST;
        workerBuilder.setParams(params);
        // enqueue only schedules the job; nothing here waits for the post or reads its answer.
        WorkManager.getInstance(context).enqueue(workerBuilder.build());
    }
}
