/*
 * Sets the tracker field of a PPGalleryActivity from inside its package, replacing any earlier
 * value.
 */
package com.ralsavia.reader.activity;

import app.view.ReaderActions;

public abstract class PPGalleryActivityBinder {
    public static void setTracker(
        PPGalleryActivity ga,
        ReaderActions tracker
    ) {
        ga.tracker = tracker;
    }
}
