/*
 * Handles a Volley error for the delete request sent by MyAdsAdapter.deleteAd. It hides the
 * loading indicator that deleteAd showed and offers a retry that sends the same delete again. The
 * context must be a MyAdsActivity, because both calls cast it.
 */
package app.adapters;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tik4.app.charsoogh.activity.MyAdsActivity;

class DeleteErrorListener implements Response.ErrorListener {

    final MyAdsAdapter adapter;
    final Context context;
    final String postId;

    DeleteErrorListener(MyAdsAdapter myAdsAdapter, Context context, String postId) {
        this.adapter = myAdsAdapter;
        this.context = context;
        this.postId = postId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ((MyAdsActivity) this.context).hideLoading();
        ((MyAdsActivity) this.context).showRetry(new RetryAfterError(this));
    }
}
