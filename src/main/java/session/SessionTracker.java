package session;

import android.app.Activity;
import android.os.SystemClock;

import logging.Logger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reading session of one reader screen: opened when the screen is created, touched on each resume
 * and closed when the screen is destroyed, at which point its length is logged. One tracker is
 * kept per activity for as long as the activity lives.
 */
public final class SessionTracker {

    private static final Map<Activity, SessionTracker> TRACKERS = new WeakHashMap<>();

    private long startTime = -1;
    private long lastResumeTime = -1;
    private int resumeCount;

    private SessionTracker() {
    }

    /** The tracker of this activity, created on first use. */
    public static synchronized SessionTracker forActivity(Activity activity) {
        SessionTracker tracker = TRACKERS.get(activity);
        if (tracker == null) {
            tracker = new SessionTracker();
            TRACKERS.put(activity, tracker);
        }
        return tracker;
    }

    /** Opens the session; a second attach restarts it. */
    public void attach(Activity activity) {
        startTime = SystemClock.elapsedRealtime();
        lastResumeTime = startTime;
        resumeCount = 0;
        Logger.debug("SessionTracker.attach - " + activity.getClass().getSimpleName());
    }

    /** Marks the screen as in front again; a session resumed without attach starts here. */
    public void resume(Activity activity) {
        lastResumeTime = SystemClock.elapsedRealtime();
        if (startTime < 0) {
            startTime = lastResumeTime;
        }
        resumeCount++;
    }

    /** Closes the session, logs its length and forgets the activity. */
    public void detach(Activity activity) {
        if (startTime >= 0) {
            long duration = SystemClock.elapsedRealtime() - startTime;
            Logger.debug("SessionTracker.detach - " + activity.getClass().getSimpleName()
                    + " session of " + duration + " ms, " + resumeCount + " resumes");
        }
        startTime = -1;
        lastResumeTime = -1;
        synchronized (SessionTracker.class) {
            TRACKERS.remove(activity);
        }
    }
}
