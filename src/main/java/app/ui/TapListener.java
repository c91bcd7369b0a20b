package app.ui;

/**
 * Receives tap notifications.
 */
public interface TapListener {

    /**
     * Signals the receipt of a tap.
     */
    void onTap();
}
