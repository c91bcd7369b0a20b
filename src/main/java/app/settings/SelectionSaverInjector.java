/*
 * Sets the saver's store and repository fields directly. saveSelection reads the store on every
 * call, and the repository only when the store holds ids.
 */
package app.settings;

import selection.SelectionRepository;
import store.SelectionStore;

public abstract class SelectionSaverInjector {

    public static void setSelectionRepository(SelectionSaver target, SelectionRepository value) {
        target.selectionRepository = value;
    }
    public static void setSelectionStore(SelectionSaver target, SelectionStore value) {
        target.selectionStore = value;
    }
}
