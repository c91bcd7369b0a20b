package fragments;

import app.host.ScreenshotCallback;

/**
 * What the reader fragments ask of the reader activity: page and state changes, the toolbar,
 * and a capture of the page on screen.
 */
public interface ReaderListener {

    /** The page at the 0-based index is shown, with its title. */
    void onPageChanged(int pageNumber, String pageTitle);

    /** The reader's state changed; the menu is rebuilt. */
    void onStateChanged();

    void refreshToolbar();

    /** True when the reader shows discrete pages rather than one scrolling view. */
    boolean isPaged();

    /** Captures the page on screen and hands it to callback. */
    void captureScreenshot(ScreenshotCallback callback);
}
