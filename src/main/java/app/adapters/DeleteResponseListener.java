/*
 * Reads the server's reply to MyAdsAdapter.deleteAd, first hiding the loading indicator that
 * deleteAd showed. On success it shows a toast and recreates the activity, so the list is rebuilt
 * without the deleted ad. A failure state and an unreadable reply each pass a different retry
 * runnable to showRetry, and both send the same delete again.
 */
package app.adapters;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.activity.MyAdsActivity;

import org.json.JSONObject;

class DeleteResponseListener implements Response.Listener<String> {

    final MyAdsAdapter adapter;
    final Context context;
    final String postId;

    DeleteResponseListener(MyAdsAdapter myAdsAdapter, Context context, String postId) {
        this.adapter = myAdsAdapter;
        this.context = context;
        this.postId = postId;
    }

    @Override
    public void onResponse(String response) {
        ((MyAdsActivity) this.context).hideLoading();
        try {
            // Success needs a JSON "state" value that reads "true" in any case. Invalid JSON or a
            // missing key throws and falls to the catch.
            if (new JSONObject(response).get("state").toString().equalsIgnoreCase("true")) {
                Toast.makeText(this.context, this.context.getString(R.string.your_ad_deleted_successfully), Toast.LENGTH_SHORT).show();
                ((MyAdsActivity) this.context).recreate();
                return;
            }
            ((MyAdsActivity) this.context).showRetry(new RetryAfterFailure(this));
        } catch (Exception e) {
            ((MyAdsActivity) this.context).showRetry(new RetryAfterException(this));
        }
    }
}
