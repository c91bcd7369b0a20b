package app.analytics;

import app.analytics2.AnalyticsTracker;

public interface EventSink {

    /**
     * Injects every tracker registered through EventBus.registerTracker.
     */
    void injectTracker(AnalyticsTracker tracker);

    void injectDispatcher(AnalyticsDispatcher dispatcher);

}
