/*
 * Contract for the controller of one issue entry in a list: it binds an issue with its position,
 * store flag, selection wrapper, view action listener and activity, returns its view, and lets
 * callers set its selected, expanded and highlighted states.
 */
package panels.sync;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.selection.Selectable;

import selection.SelectableIssue;

public interface PanelController {

    void setSelected(boolean selected);
    void setExpanded(boolean b);
    View getPanelView();
    void bindItem(SelectableIssue item,
                  int position,
                  boolean isStore,
                  Selectable selectable,
                  ViewActionListener listener,
                  FragmentActivity activity);
    void setHighlighted(boolean highlighted);
}
