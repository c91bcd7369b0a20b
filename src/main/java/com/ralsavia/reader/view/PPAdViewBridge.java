package com.ralsavia.reader.view;

import app.view.ReaderActions;

/**
 * Bridge for package protected members of {@link PPAdView}.
 */
public abstract class PPAdViewBridge {

    /**
     * Lets code outside the package set the package-private tracker field.
     */
    public static void setTracker(PPAdView adView, ReaderActions tracker) {
        adView.tracker = tracker;
    }

}
