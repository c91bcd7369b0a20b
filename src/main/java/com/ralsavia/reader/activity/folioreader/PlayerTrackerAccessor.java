/*
 * Lets other classes assign the package-private tracker of a video player activity.
 */
package com.ralsavia.reader.activity.folioreader;

import app.view.ReaderActions;

public abstract class PlayerTrackerAccessor {

    public static void setTracker(PPFolioVideoPlayerActivity activity, ReaderActions tracker) {
        activity.tracker = tracker;
    }
}
