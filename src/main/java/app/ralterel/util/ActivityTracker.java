/*
 * Keeps a stack with one entry per created activity and uses the resume and pause callbacks to
 * drive the shared SessionTimer: a pause records the time, and a resume checks whether the gap has
 * ended the session. It only receives these events once registered as
 * Application.ActivityLifecycleCallbacks.
 */
package app.ralterel.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public class ActivityTracker extends Stack<ActivityTracker.ActivityName> implements Application.ActivityLifecycleCallbacks {
    /**
     * Entries hold no data because the constructor discards the name, so the stack only tracks how
     * many activities exist.
     */
    public class ActivityName {
        public ActivityName(String name) {

        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String cName = activity.getComponentName().getShortClassName().replace(".", "");
        this.push(new ActivityName(cName));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // peek throws EmptyStackException when no activity has been recorded as created, and
            // the catch then skips the session check.
            this.peek();
            SessionTimer sessionTimer = SessionTimer.getInstance();
            sessionTimer.checkSessionTimeout();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            this.peek();
            SessionTimer sessionTimer = SessionTimer.getInstance();
            sessionTimer.lastPausedTime = System.currentTimeMillis();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pops the most recent entry whichever activity was destroyed; the exception from an empty
        // stack is swallowed.
        try {
            this.pop();

        } catch (Exception ignored) {
        }

    }
}
