/*
 * Moves the product ids held in the selection store into the repository, then empties the store.
 * Its two fields are set from outside, as SelectionSaverInjector does.
 */
package app.settings;

import selection.SelectionRepository;
import app.home2.NavigationHub;
import store.SelectionStore;

import java.util.ArrayList;
import java.util.Set;

public class SelectionSaver {

    SelectionStore selectionStore;

    SelectionRepository selectionRepository;

    public SelectionSaver() {
        NavigationHub.routeProfilePanel(this);
    }

    public void saveSelection() {
        final Set productIds = selectionStore.getAll();
        if (! productIds.isEmpty()) {
            selectionRepository.save(new ArrayList<String>(productIds));
        }
        // Runs even when nothing was saved, so the store always ends empty.
        selectionStore.deleteAll();
    }
}
