package app.analytics2;

import app.config2.AppConfiguration;

public abstract class TrackerBinder {
    /**
     * Supplies the configuration whose project key is added to each event.
     */
    public static void bindCallback(AnalyticsTracker tracker, AppConfiguration callback){
        tracker.projectProvider = callback;
    }
}
