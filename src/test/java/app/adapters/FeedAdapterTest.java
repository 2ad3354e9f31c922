/*
 * Robolectric tests of how FeedAdapter renders rows from saved prefs and ad JSON. Each test writes
 * prefs through an editor on the same SharedPreferences that AppPrefs reads, then builds a fresh
 * list through feed and inspects rows with AppRun.row. Ads start at position 1, and row 0 is the
 * leading row on which the stories check runs. The cases cover list style, price text and
 * visibility, district names, date display and the reset of story read marks.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.models.SliderItem;

import com.iranbl.app.android.R;
import com.tik4.app.charsoogh.utils.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppRun;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AppPrefs appPrefs = new AppPrefs(activity);
    /**
     * An editor on the same SharedPreferences the adapter reads, so values put here are what the
     * rows see.
     */
    SharedPreferences.Editor prefs = appPrefs.prefs.edit();

    RecyclerView feed(String ads) throws Exception {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The slider list is empty, and each call builds a new list and adapter so rows reflect
        // the prefs as they stand.
        list.setAdapter(new FeedAdapter(activity, new JSONArray(ads), new ArrayList<SliderItem>()));
        return list;
    }

    @Test
    public void theSavedListStylePicksTheRowLayout() throws Exception {
        String ads = "[{\"id\": \"1\", \"title\": \"a\"}]";
        prefs.putString("listStyle", "small").commit();
        // Position 1 is the first ad, since position 0 holds the row before the ads.
        View small = AppRun.row(feed(ads), 1);
        // The "small" layout has neither a featured card nor a district text.
        assertNull(small.findViewById(R.id.featuredCard));
        assertNull(small.findViewById(R.id.district_name_tv));

        prefs.putString("listStyle", "pro").commit();
        View pro = AppRun.row(feed(ads), 1);
        // In "pro" the image is 110 dp converted at the device density and cast to int, e.g. 220
        // at density 2.0.
        assertEquals((int) (110 * activity.getResources().getDisplayMetrics().density), pro.findViewById(R.id.image_main).getLayoutParams().width);

        // An unknown style falls back to the main layout with a full-width image.
        prefs.putString("listStyle", "other").commit();
        View main = AppRun.row(feed(ads), 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.findViewById(R.id.image_main).getLayoutParams().width);
        assertEquals("a", AppRun.text(main, R.id.title_tv));
    }

    @Test
    public void pricesAreGroupedOrShowTheNoPriceTextAndAreHiddenForNoPriceCategories() throws Exception {
        prefs.putString("noPriceCategories", "[\"8\"]").commit();
        // Category 8 is marked no-price before the feed is built.
        RecyclerView list = feed("[{\"id\": \"1\", \"price\": \"1500000\", \"cat_id\": \"5\"}, {\"id\": \"2\", \"price\": \"0\", \"cat_id\": \"8\"},"
                + " {\"id\": \"3\", \"price\": null}, {\"id\": \"4\", \"price\": \"\"}, {\"id\": \"5\", \"price\": \"توافق\"}]");
        // 1500000 is grouped by thousands and followed by the default currency text. Zero, null
        // and empty prices show the default no-price text, and a non-numeric price keeps its own
        // text with the currency appended.
        String[] prices = {"1,500,000 تومان", "توافقی", "توافقی", "توافقی", "توافق تومان"};
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], AppRun.text(AppRun.row(list, i + 1), R.id.price_tv));
        }
        assertEquals(View.VISIBLE, AppRun.row(list, 1).findViewById(R.id.price_card).getVisibility());
        // The second ad is in no-price category 8, so its price card is INVISIBLE and keeps its
        // space, while category 5 stays VISIBLE.
        assertEquals(View.INVISIBLE, AppRun.row(list, 2).findViewById(R.id.price_card).getVisibility());
    }

    @Test
    public void districtsLeaveOutTheSelectedCity() throws Exception {
        prefs.putString("cityId", "1").commit();
        RecyclerView list = feed("[{\"id\": \"1\", \"city_categories\": [{\"term_id\": 1, \"name\": \"تهران\"}, {\"term_id\": 11, \"name\": \"ونک\"}, {\"term_id\": 12, \"name\": \"تجریش\"}]},"
                + " {\"id\": \"2\", \"city_categories\": [{\"term_id\": 1, \"name\": \"تهران\"}]}, {\"id\": \"3\"}]");
        // The name whose term_id equals the selected city 1 is dropped; the rest are joined by a
        // space, an Arabic comma and a space.
        assertEquals("ونک \u060c تجریش", AppRun.text(AppRun.row(list, 1), R.id.district_name_tv));
        // With only the selected city listed, or with no city_categories at all, the district text
        // is GONE.
        assertEquals(View.GONE, AppRun.row(list, 2).findViewById(R.id.district_name_tv).getVisibility());
        assertEquals(View.GONE, AppRun.row(list, 3).findViewById(R.id.district_name_tv).getVisibility());
    }

    @Test
    public void theDateModePicksTheDateAndHideDateHidesIt() throws Exception {
        String ads = "[{\"id\": \"1\", \"date\": \"1403/09/01\", \"human_diff\": \"۲ روز پیش\"}]";
        // The default dateMode "normal" shows the "date" field.
        assertEquals("1403/09/01", AppRun.text(AppRun.row(feed(ads), 1), R.id.tarikh_tv));
        prefs.putString("dateMode", "human").commit();
        View row = AppRun.row(feed(ads), 1);
        // Any other mode shows "human_diff" instead, with the date row still visible.
        assertEquals("۲ روز پیش", AppRun.text(row, R.id.tarikh_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_tarikh).getVisibility());
        prefs.putString("hideDate", "on").commit();
        // hideDate "on" hides the whole date row.
        assertEquals(View.GONE, AppRun.row(feed(ads), 1).findViewById(R.id.ll_tarikh).getVisibility());
    }

    @Test
    public void aChangedStoryListResetsTheReadMarks() throws Exception {
        JSONArray stories = new JSONArray("[{\"id\": \"1\", \"image\": \"\", \"title\": \"a\"}, {\"id\": \"2\", \"image\": \"\", \"title\": \"b\"}]");
        appPrefs.setStoriesData(new JSONObject().put("stories", stories).toString());
        appPrefs.setSavedStories(stories.toString());
        appPrefs.setReadStories("{\"1\": \"yes\"}");
        // Binding row 0 compares the saved stories with those in the stories data; when they are
        // equal, the read marks are kept.
        AppRun.row(feed("[]"), 0);
        assertTrue(new JSONObject(appPrefs.getReadStories()).has("1"));

        // Changing the first story's id from 1 to 3 makes the two lists differ.
        stories.getJSONObject(0).put("id", "3");
        appPrefs.setStoriesData(new JSONObject().put("stories", stories).toString());
        AppRun.row(feed("[]"), 0);
        // The read marks are cleared to an empty object, and the new list becomes the saved one.
        assertEquals("{}", appPrefs.getReadStories());
        assertEquals(stories.toString(), appPrefs.getSavedStories());
    }
}
