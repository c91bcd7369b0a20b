/*
 * Keeps a SelectableIssue's selected state in step with its PanelController and reports each
 * toggle made by a click to an IssueList.Host.
 */
package app.selection;

import android.view.View;

import panels.sync.IssueList;
import panels.sync.PanelController;

import selection.SelectableIssue;

public class SelectableBase implements Selectable {

    private PanelController host;
    private IssueList.Host controller;
    private SelectableIssue item;

    public SelectableBase(PanelController host, IssueList.Host controller, SelectableIssue item) {
        this.host = host;
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void setSelected(boolean selected) {
        item.setSelected(selected);
        this.host.setSelected(selected);
    }

    @Override
    public void setActivated(boolean activated) {
        // Deactivating also deselects, so a collapsed entry is never left selected; activating
        // only expands and leaves the selection as it was.
        if (!activated) {
            this.setSelected(false);
        }
        this.host.setExpanded(activated);
    }

    @Override
    public SelectableIssue getItem() {
        return item;
    }

    @Override
    public boolean onClick(View view) {
        // While the controller is not ready the click is refused: nothing changes and false is
        // returned.
        if (!this.controller.isReady()) {
            return false;
        }

        final boolean selected = !this.item.isSelected();
        // The new state is set on the item and host before the controller is told, so
        // onEntryChanged sees the updated value.
        this.setSelected(selected);
        this.controller.onEntryChanged(this.item, selected);

        return true;
    }
}
