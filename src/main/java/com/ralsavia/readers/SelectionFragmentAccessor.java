package com.ralsavia.readers;

import app.host.Viewer;
import app.view.ReaderActions;

/**
 * This exists to allow package-internal access (through package-internal setters).
 */
public abstract class SelectionFragmentAccessor {

    /**
     * Sets package-private fields that code outside this package cannot reach directly.
     */
    public static void setEngine(BaseSelectionFragment selectionFragment, Viewer engine) {
        selectionFragment.engine = engine;
    }

    public static void setStorage(BaseSelectionFragment selectionFragment, ReaderActions store) {
        selectionFragment.issueStore = store;
    }
}
