package app.analytics;

import app.analytics2.AnalyticsTracker;

public abstract class EventBus {

    /**
     * A single shared sink; sending before setListener is called throws because it is null.
     */
    private static EventSink listener;

    public static void sendMessage(AnalyticsDispatcher message) {
        listener.handleMessage(message);
    }

    public static void sendEvent(AnalyticsTracker event) {
        listener.handleEvent(event);
    }

    /**
     * Replaces any previous sink; later messages go only to the new one.
     */
    public static void setListener(EventSink listener) {
        EventBus.listener = listener;
    }

}
