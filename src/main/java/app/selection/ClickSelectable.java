/*
 * Adds nothing to SelectableBase; it takes the same host, controller and item and keeps its
 * behavior unchanged.
 */
package app.selection;

import panels.sync.IssueList;
import panels.sync.PanelController;

import selection.SelectableIssue;

public class ClickSelectable extends SelectableBase {

    public ClickSelectable(PanelController host, IssueList.Host controller, SelectableIssue item) {
        super(host, controller, item);
    }
}
