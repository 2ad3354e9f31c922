/*
 * Opens ActivitySingleAdvertise against a local AppServer seeded for the application. The tests
 * check the title, the related ads, the gallery hand-off to PinchZoom and the report dialog. open
 * passes the postId extra and waits until the related list has an adapter, which marks the end of
 * the asynchronous load.
 */
package com.tik4.app.charsoogh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iranbl.app.android.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppRun;
import stubs.AppServer;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class ActivitySingleAdvertiseTest {
    AppServer server;

    @Before
    public void startServer() throws Exception {
        // startFor binds the server to the application so the activity's requests reach it, and
        // the server is stopped after every test.
        server = new AppServer().startFor(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    ActivitySingleAdvertise open(String postId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySingleAdvertise.class).putExtra("postId", postId);
        ActivitySingleAdvertise activity = Robolectric.buildActivity(ActivitySingleAdvertise.class, intent).setup().get();
        // The related list's adapter is set only after the server replies, so its presence means
        // the ad data has arrived.
        Host.idleUntil(() -> activity.relatedList.getAdapter() != null);
        return activity;
    }

    @Test
    public void showsTheAdItsGalleryAndItsRelatedAds() throws Exception {
        ActivitySingleAdvertise activity = open("101");
        // The ampersand and double quotes are expected as literal characters in the shown title.
        assertEquals("پراید & پژو \"تمیز\"", activity.titleText.getText().toString());

        assertEquals(1, activity.relatedList.getAdapter().getItemCount());
        View related = AppRun.row(activity.relatedList, 0);
        assertEquals("سمند مدل ۹۵", AppRun.text(related, R.id.title_tv));
        related.performClick();
        // Tapping a related row starts the single-ad screen again, passing that ad's postId.
        assertEquals("104", shadowOf(activity).getNextStartedActivity().getStringExtra("postId"));

        // After moving to page 1, the intent carries the ad's main image, pos "1" and the
        // two-entry gallery. PinchZoom then uses pos to pick gallery entry 1, so its imageUrl is
        // the second image rather than the extra's image.
        activity.slider.setCurrentPage(1);
        activity.slider.getChildAt(0).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinchZoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://127.0.0.1/img/101.jpg", zoom.getStringExtra("image"));
        assertEquals("1", zoom.getStringExtra("pos"));
        assertEquals(2, new JSONArray(zoom.getStringExtra("gallery")).length());
        PinchZoom pinchZoom = Robolectric.buildActivity(PinchZoom.class, zoom).setup().get();
        assertEquals("http://127.0.0.1/img/101b.jpg", pinchZoom.imageUrl);
    }

    @Test
    public void aReportReachesTheServer() throws Exception {
        ActivitySingleAdvertise activity = open("102");
        activity.findViewById(R.id.report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reasons list is the first child of the dialog's content view. Tapping its row 1
        // closes the dialog and sends the report.
        RecyclerView reasons = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        AppRun.row(reasons, 1).performClick();
        assertFalse(dialog.isShowing());

        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("گزارش شما ثبت شد", ShadowToast.getTextOfLatestToast());
        // server.reports keeps each posted report in arrival order, so entry 0 is this report with
        // its postId and chosen reason.
        assertEquals("102", server.reports.get(0).get("postId"));
        assertEquals("قیمت نادرست است", server.reports.get(0).get("reason"));
    }
}
