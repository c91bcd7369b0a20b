/*
 * Holds Selectable entries in a CopyOnWriteArrayList, so iteration works on a snapshot while the
 * list changes, and applies activation or selection to all entries at once. Activation follows the
 * host's isReady result.
 */
package panels.sync;

import app.selection.Selectable;

import selection.SelectableIssue;

import java.util.concurrent.CopyOnWriteArrayList;

public class IssueList {

    public interface Host {

        boolean isReady();
        void onEntryChanged(SelectableIssue issue, boolean isChecked);
    }

    protected volatile CopyOnWriteArrayList items;
    private Host host;

    public IssueList(Host host) {

        this.host = host;
        this.items = new CopyOnWriteArrayList();
    }

    public void refreshItems() {

        // isReady is asked again for each entry, so a change during the loop can leave entries
        // with different states.
        for (Object obj : items) {
            Selectable selectable = (Selectable) obj;
            if (selectable != null) {
                selectable.setActivated(host.isReady());
            }
        }
    }

    /**
     * Entries already present by equals are ignored, and a position past the end is clamped: with
     * 3 entries, position 10 appends at index 3. A negative position makes add throw.
     */
    public void addItem(Selectable item, int position) {

        if (!items.contains(item)) {
            int s = items.size();
            int index = (position > s) ? s : position;
            items.add(index, item);
        }
    }

    /**
     * Returns how many non-null entries were changed; the list accepts null elements, which are
     * skipped.
     */
    public int setItemsSelected(boolean selected) {

        int counter = 0;

        for (Object obj : items) {
            Selectable selectable = (Selectable) obj;
            if (selectable != null) {
                selectable.setSelected(selected);
                counter++;
            }
        }
        return counter;
    }

    public void clearItems() {

        items.clear();
    }
}
