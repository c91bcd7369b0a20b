package ui;

/**
 * Receives the reader's tap/scroll signal that toggles the toolbar, and a request to re-apply the
 * current toolbar state.
 */
public interface ToolbarListener {

    /** A tap or scroll on the page asks to show or hide the toolbar. */
    void onScrollChanged();

    /** Re-applies the current toolbar visibility, e.g. after the layout changed. */
    void refresh();

    /** Brings the toolbar (and its menu) on screen, e.g. on a back action. */
    void openMenu();
}
