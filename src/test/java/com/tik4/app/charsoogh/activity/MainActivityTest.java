/*
 * Drives MainActivity against a local AppServer. The feed list holds a header row at position 0
 * with the stories and the slider, followed by one row per ad. launch waits until feedAdapter
 * exists, which happens after the server replies. The tests cover feed counts and taps, appending
 * and replacing feed data, story order and read marks kept in AppPrefs, and slider links that open
 * either outside or inside the app.
 */
package com.tik4.app.charsoogh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.iranbl.app.android.R;
import com.smarteist.autoimageslider.SliderView;
import com.tik4.app.charsoogh.utils.AppPrefs;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.AppRun;
import stubs.AppServer;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    AppServer server;
    AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
    /**
     * Kept in a field so the story test can pause and resume the same activity that launch
     * created.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new AppServer().startFor(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    MainActivity launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> controller.get().feedAdapter != null);
        return controller.get();
    }

    @Test
    public void feedShowsTheServersAdsAfterTheHeaderAndATapOpensOne() throws Exception {
        MainActivity activity = launch();
        // Five items are the header row plus the four ads the server returns.
        assertEquals(5, activity.feedAdapter.getItemCount());
        View header = AppRun.row(activity.feedList, 0);
        // The header row reuses the item layout but hides the ad card and shows the slider.
        assertEquals(View.GONE, header.findViewById(R.id.card_item).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.slider).getVisibility());
        assertEquals("پراید & پژو \"تمیز\"", AppRun.text(AppRun.row(activity.feedList, 1), R.id.title_tv));

        AppRun.row(activity.feedList, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySingleAdvertise.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("postId"));

        // appendFeed adds after the existing rows, so the new ad appears at position 5.
        // setFeedData with an empty array leaves only the header, for a count of 1.
        activity.feedAdapter.appendFeed(new JSONArray("[{\"id\": \"9\", \"title\": \"بعدی\"}]"));
        assertEquals("بعدی", AppRun.text(AppRun.row(activity.feedList, 5), R.id.title_tv));
        activity.feedAdapter.setFeedData(new JSONArray());
        assertEquals(1, activity.feedAdapter.getItemCount());
    }

    @Test
    public void storiesComeUnreadFirstAndATapMarksOneReadThenOpensItsAd() throws Exception {
        // Stories are seeded and 104 is marked read before launch. Unread stories are expected
        // first, so 101 sits at index 0 and the read one at position 1 gets the grey ring.
        prefs.setSavedStories(server.data.getJSONArray("stories").toString());
        prefs.setReadStories("{\"104\": \"yes\"}");
        MainActivity activity = launch();
        RecyclerView stories = AppRun.row(activity.feedList, 0).findViewById(R.id.story_recycler);
        assertEquals("101", activity.storyAdapter.stories.get(0).id);
        assertEquals(Color.GRAY, ring(stories, 1));

        AppRun.row(stories, 0).performClick();
        // The tap delays the start, so nothing is started until the main looper moves past 300 ms.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(301, TimeUnit.MILLISECONDS);
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("postId"));
        assertTrue(new JSONObject(prefs.getReadStories()).has("101"));

        // The read mark is saved at once, but the ring keeps the primary colour until a pause and
        // resume redraw the list and turn it grey.
        assertEquals(Color.parseColor("#" + prefs.getPrimaryColor()), ring(stories, 0));
        controller.pause().resume();
        assertEquals(Color.GRAY, ring(stories, 0));
    }

    int ring(RecyclerView stories, int position) {
        ImageView ring = AppRun.row(stories, position).findViewById(R.id.storyRing);
        // The ring's drawable is expected to be a plain ColorDrawable; any other drawable would
        // fail this cast.
        return ((ColorDrawable) ring.getDrawable()).getColor();
    }

    @Test
    public void sliderLinksOpenOnATap() throws Exception {
        MainActivity activity = launch();
        SliderView slider = AppRun.row(activity.feedList, 0).findViewById(R.id.slider);
        slider.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/offer", web.getDataString());
        // A web link goes out as ACTION_VIEW with no package, so any app can open it. The in-app
        // link on page 1 is restricted to this app's own package.
        assertNull(web.getPackage());

        slider.setCurrentPage(1);
        slider.getChildAt(0).performClick();
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("app://ad/104", inApp.getDataString());
        assertEquals(activity.getPackageName(), inApp.getPackage());
    }
}
