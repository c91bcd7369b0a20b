package app.ui;

/**
 * A callback for an action.
 */
public interface ActionCallback {

    /**
     * Called when the action happens.
     */
    void onAction();
}
