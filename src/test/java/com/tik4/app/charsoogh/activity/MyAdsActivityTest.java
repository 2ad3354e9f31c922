/*
 * Tests MyAdsActivity and its MyAdsAdapter against a local AppServer, with user id 7 saved in
 * AppPrefs. open builds the activity and waits until either the adapter is set or the retry view
 * shows, since either one ends the asynchronous load. The tests cover how a row shows status,
 * visits, location, the featured label and price, and that a reused holder resets its buttons.
 * They also cover deleting through the confirm dialog, the retry path when the server refuses or
 * cannot be reached, and the screens opened by edit, upgrade and show.
 */
package com.tik4.app.charsoogh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.adapters.MyAdsAdapter;

import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.utils.AppPrefs;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppRun;
import stubs.AppServer;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MyAdsActivityTest {
    AppServer server;
    AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
    ActivityController<MyAdsActivity> controller;

    @Before
    public void signIn() throws Exception {
        server = new AppServer().startFor(RuntimeEnvironment.getApplication());
        // Id 7 matches the owner of ad 101 on the server, and the refused-delete test changes that
        // owner to 8 to get a refusal.
        prefs.setUserId("7");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    MyAdsActivity open() throws Exception {
        controller = Robolectric.buildActivity(MyAdsActivity.class).setup();
        // A loaded list sets the adapter and a failed load shows retry, so waiting for either
        // covers both outcomes.
        Host.idleUntil(() -> controller.get().adapter != null || controller.get().retry.getVisibility() == View.VISIBLE);
        return controller.get();
    }

    void confirmDelete(MyAdsActivity activity) {
        // Deleting takes two taps: the row's delete card opens a dialog, and its yes button sends
        // the request.
        AppRun.row(activity.adsList, 0).findViewById(R.id.card_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    @Test
    public void showsTheUsersAdsWithTheirStatusVisitsLocationsFeaturedAndPrice() throws Exception {
        MyAdsActivity activity = open();
        assertEquals(2, activity.adapter.getItemCount());
        View published = AppRun.row(activity.adsList, 0);
        assertEquals("منتشر شده", AppRun.text(published, R.id.adv_status_tv));
        assertEquals("120 بازدید", AppRun.text(published, R.id.visit_tv));
        // Location parts are joined with a separator, and the price is grouped by thousands with
        // the currency suffix.
        assertEquals("تهران ، ونک ، تجریش", AppRun.text(published, R.id.location_tv));
        assertEquals("ویژه", AppRun.text(published, R.id.featured_title));
        assertEquals("1,500,000,000 تومان", AppRun.text(published, R.id.price_tv));
        // The shown title is the ad title followed by the ad code, here 101.
        assertEquals("پراید & پژو \"تمیز\" - کد آگهی: 101", AppRun.text(published, R.id.title_tv));

        View pending = AppRun.row(activity.adsList, 1);
        assertEquals("در انتظار پرداخت", AppRun.text(pending, R.id.adv_status_tv));
        // The pending ad hides the show button, the featured card and the visit count. It shows
        // the admin's note and a fixed price word instead of a number.
        assertEquals(View.GONE, pending.findViewById(R.id.card_show).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.featuredCard).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.visit_tv).getVisibility());
        assertEquals("پیام مدیر: عکس‌ها واضح نیست", AppRun.text(pending, R.id.admin_review_tv));
        assertEquals("توافقی", AppRun.text(pending, R.id.price_tv));
    }

    @Test
    public void aRecycledRowShowsTheButtonsAndPriceOfItsNewAd() throws Exception {
        // Category 8 is written straight into the preferences with commit, so the no-price list is
        // already stored when the adapter reads it.
        prefs.prefs.edit().putString("noPriceCategories", "[\"8\"]").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyAdsAdapter adapter = new MyAdsAdapter(activity, new JSONArray("[{\"id\": \"1\", \"post_status\": \"publish\", \"cat_id\": \"5\"},"
                + " {\"id\": \"2\", \"post_status\": \"expired\", \"cat_id\": \"8\"}]"));
        MyAdsAdapter.AdViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding the expired ad in category 8 and then the published ad in category 5 to one
        // holder checks that views hidden for the first are shown again for the second.
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.showCard.getVisibility());
        assertEquals(View.VISIBLE, holder.editCard.getVisibility());
        assertEquals(View.VISIBLE, holder.priceCard.getVisibility());
    }

    @Test
    public void aConfirmedDeleteRemovesTheAdAndReloadsTheList() throws Exception {
        confirmDelete(open());
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("آگهی شما با موفقیت حذف شد", ShadowToast.getTextOfLatestToast());
        // After deletion server.ad returns null, and the list is expected to reload down to its
        // one remaining row.
        assertNull(server.ad("101"));
        Host.idleUntil(() -> controller.get().adapter != null && controller.get().adapter.getItemCount() == 1);
    }

    @Test
    public void aRefusedDeleteShowsTheRetryWhoseTapDeletesAgain() throws Exception {
        MyAdsActivity activity = open();
        // With ad 101 owned by user 8, the server refuses the delete. The activity shows retry and
        // hides the loading view.
        server.ad("101").put("user", "8");
        confirmDelete(activity);
        Host.idleUntil(() -> activity.retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.loading.getVisibility());

        server.ad("101").put("user", "7");
        // Once the owner is 7 again, tapping retry repeats the delete, and the ad disappears from
        // the server.
        activity.retry.performClick();
        Host.idleUntil(() -> server.ad("101") == null);
    }

    @Test
    public void anUnreachableServerShowsTheRetry() throws Exception {
        // Stopping the server before open makes the first load fail, and retry is expected to
        // show.
        server.stop();
        assertEquals(View.VISIBLE, open().retry.getVisibility());
    }

    @Test
    public void editUpgradeAndShowOpenTheirScreens() throws Exception {
        MyAdsActivity activity = open();
        View row = AppRun.row(activity.adsList, 0);
        row.findViewById(R.id.edit_card).performClick();
        // Edit and upgrade are started for a result while show uses a plain start, so each is read
        // from a different shadow queue.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityEditAdvertise.class.getName(), edit.getComponent().getClassName());
        assertEquals("101", edit.getStringExtra("postId"));
        // The category id and title passed to the edit screen come from ad 101's own data.
        assertEquals("5", edit.getStringExtra("catId"));
        assertEquals("خودرو", edit.getStringExtra("catTitle"));

        row.findViewById(R.id.upgrade_card).performClick();
        Intent upgrade = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("101", upgrade.getStringExtra("postId"));

        row.findViewById(R.id.card_show).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySingleAdvertise.class.getName(), show.getComponent().getClassName());
        assertEquals("101", show.getStringExtra("postId"));
    }
}
