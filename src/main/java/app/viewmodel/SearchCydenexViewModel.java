package app.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects of this type wrap a list of items and a selected index.
 */
public class SearchCydenexViewModel extends ViewModel {

    private List items;
    private int selectedIndex;

    /**
     * Creates an empty view model. The view model will contain no items and the
     * selected index is set to '0' by default.
     */
    public SearchCydenexViewModel() {
        super();
        this.items = new ArrayList<>();
        // Index 0 is kept even while the list is empty, so callers check the size before indexing.
        this.selectedIndex = 0;
    }

    /**
     * Accesses the item list exposed by the view model.
     * @return item list
     */
    public List getItems() {
        // This returns the internal list itself, not a copy. Changes made by the caller change
        // this view model.
        return this.items;
    }

    /**
     * Gets the selected index from the view model.
     *
     * @return selected index
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Set the result items in the view model.
     *
     * @param issueItems the result items
     */
    public void setItems(List issueItems) {
        // The reference is stored as given, null included. selectedIndex is not reset, so it may
        // point past the new list.
        this.items = issueItems;
    }

    /**
     * Sets the select index in the view model.
     *
     * @param index the selected index
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
}
