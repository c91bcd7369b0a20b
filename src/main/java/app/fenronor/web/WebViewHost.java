package app.fenronor.web;

import android.view.View;

/**
 * Host showing web content, exposing its view and accepting urls to load.
 */
public interface WebViewHost {

    /**
     * Gets the view of the host.
     *
     * @return a view
     */
    View getView();

    /**
     * Loads the provided web URL.
     *
     * @param webUrl the web URL to be loaded
     */
    void loadUrl(String webUrl);
}
