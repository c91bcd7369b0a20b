/*
 * Assigns BaseOverlay's reader and tracker from outside the class, since no BaseOverlay
 * constructor sets them and reader is package-private.
 */
package com.ralsavia.folioreader.view.overlays;

import app.folio.action.ActionContext;
import app.view.ReaderActions;

public abstract class OverlayInjector {

    public static void setReader(BaseOverlay overlay, ActionContext reader) {
        overlay.reader = reader;
    }

    public static void setTracker(BaseOverlay overlay, ReaderActions tracker) {
        overlay.tracker = tracker;
    }
}
