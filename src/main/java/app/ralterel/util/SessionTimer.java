/*
 * Holds a process-wide session id that is replaced with a new random UUID when the app resumes
 * after at least 30 minutes paused; ActivityTracker supplies the pause times and triggers the
 * resume checks.
 */
package app.ralterel.util;

import java.util.UUID;

public class SessionTimer {

    public long lastPausedTime = 0;
    public String sessionId;

    public static SessionTimer instance;

    public static SessionTimer getInstance() {
        // The first call creates the instance, and its constructor starts a session straight away.
        if (instance == null) {
            instance = new SessionTimer();
        }
        return instance;
    }

    public SessionTimer() {
        startSession();
    }

    public void checkSessionTimeout() {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastPausedTime;

        // a new session starts after 30 minutes of inactivity
        if (lastPausedTime != 0 && diffTime >= 1800000L) {
            startSession();
        }
        // Reset so that a second resume with no pause in between does not measure from an old
        // pause time.
        lastPausedTime = 0;
    }

    public final void startSession() {
        UUID uuid = UUID.randomUUID();
        sessionId = uuid.toString();
    }

}
