/*
 * Lets callers outside the package set the package-private viewer and readerActions fields of a
 * BaseSelectionFragment; both must be set before the options menu or annotate action use them.
 */
package com.ralsavia.readers;

import app.host.Viewer;
import app.view.ReaderActions;

/**
 * This exists to allow package-internal access (through package-internal setters).
 */
public abstract class SelectionFragmentAccessor {

    public static void setViewer(BaseSelectionFragment selectionFragment, Viewer viewer) {
        selectionFragment.viewer = viewer;
    }

    public static void setReaderActions(BaseSelectionFragment selectionFragment, ReaderActions readerActions) {
        selectionFragment.readerActions = readerActions;
    }
}
