/*
 * Sets the tracker field of a PPImageGalleryActivity to the given ReaderActions instance.
 */
package com.ralsavia.reader.activity;

import app.view.ReaderActions;

public abstract class PPImageGalleryActivityBinder {
    public static void setTracker(PPImageGalleryActivity iga,
        ReaderActions ra
    ) {
        iga.tracker = ra;
    }
}
