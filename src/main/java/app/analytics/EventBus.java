package app.analytics;

import app.analytics2.AnalyticsTracker;

public abstract class EventBus {

    /**
     * A single shared sink; registering before setListener is called throws because it is null.
     */
    private static EventSink listener;

    public static void registerDispatcher(AnalyticsDispatcher dispatcher) {
        listener.injectDispatcher(dispatcher);
    }

    public static void registerTracker(AnalyticsTracker tracker) {
        listener.injectTracker(tracker);
    }

    /**
     * Replaces any previous sink; later registrations go only to the new one.
     */
    public static void setListener(EventSink listener) {
        EventBus.listener = listener;
    }

}
