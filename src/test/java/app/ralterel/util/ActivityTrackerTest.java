/*
 * Checks that ActivityTracker, once registered as lifecycle callbacks, keeps the SessionTimer
 * session id across a short pause and starts a new one after thirty minutes. Instead of waiting,
 * the test moves lastPausedTime back: 29 minutes keeps the id and 30 minutes replaces it.
 */
package app.ralterel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void aResumeAfterThirtyMinutesPausedStartsANewSession() {
        // Clearing the singleton makes getInstance create a fresh timer, so no earlier pause time
        // can affect this run.
        SessionTimer.instance = null;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        SessionTimer timer = SessionTimer.getInstance();
        String session = timer.sessionId;

        controller.pause();
        // The shift is subtracted after pause sets lastPausedTime, so on resume the pause looks 29
        // minutes long.
        timer.lastPausedTime -= 29 * 60 * 1000;
        controller.resume();
        assertEquals(session, timer.sessionId);

        controller.pause();
        timer.lastPausedTime -= 30 * 60 * 1000;
        controller.resume();
        assertNotEquals(session, timer.sessionId);
    }
}
