/*
 * Assigns a ReaderActions instance directly to the ppAnalytics field of the JS interface.
 */
package app.config;

import app.view.ReaderActions;

public abstract class ActivityInjector {

    public static void injectPpAnalytics(CydenexWebJSInterface cydenexWebJSInterface, ReaderActions readerActions) {
        cydenexWebJSInterface.ppAnalytics = readerActions;
    }
}
