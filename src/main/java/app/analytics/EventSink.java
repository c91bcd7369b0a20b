package app.analytics;

import app.analytics2.AnalyticsTracker;

public interface EventSink {

    /**
     * Receives every event posted through EventBus.sendEvent.
     */
    void handleEvent(AnalyticsTracker event);

    void handleMessage(AnalyticsDispatcher message);

}
