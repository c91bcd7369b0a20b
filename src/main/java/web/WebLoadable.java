package web;

import app.host.Callback;
import app.ui.TapListener;

/**
 * An overlay that shows its content in a web view made on demand: it loads the view when asked,
 * drops it to free memory, and hears the taps on it.
 */
public interface WebLoadable extends TapListener {

    /**
     * Makes and loads the web view if there is none yet; the callback runs either way.
     */
    void requestLoad(Callback callback, boolean isLoading);

    /** Removes the web view; the next load makes a fresh one. */
    void clearWebView();
}
