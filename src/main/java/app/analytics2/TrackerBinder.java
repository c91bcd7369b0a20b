/*
 * Sets an analytics tracker's package-private project provider, which must happen before that
 * tracker sends events.
 */
package app.analytics2;

import app.config2.AppConfiguration;

public abstract class TrackerBinder {
    public static void bindProjectProvider(AnalyticsTracker tracker, AppConfiguration projectProvider){
        tracker.projectProvider = projectProvider;
    }
}
