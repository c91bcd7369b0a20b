package app.ui;

import app.view.ReaderActions;

/**
 * An utility to inject services in the ad web view client.
 */
public abstract class AdWebViewClientInjector {

    /**
     * Injects a tracker to run analytics actions with the ad web view client.
     *
     * @param viewClient the view client to inject
     * @param tracker the analytics service to use
     */
    public static void injectTracker(AdWebViewClient viewClient, ReaderActions tracker) {
        // Call this before the web view reports any URL, because the client uses tracker without a
        // null check.
        viewClient.tracker = tracker;
    }
}
