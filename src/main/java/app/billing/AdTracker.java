package app.billing;

import logging.Logger;

/**
 * Records advertising events (clicks and impressions reported by the web templates, and the
 * values handed over by other components) in the app log.
 */
public final class AdTracker {

    private AdTracker() {
    }

    /**
     * Logs the event; a null event is ignored.
     */
    public static void track(Object event) {
        if (event == null) {
            return;
        }
        Logger.debug("AdTracker - " + event);
    }
}
