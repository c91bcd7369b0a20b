package app.reader.base;

/**
 * Callback for navigation links found by the web view client.
 */
public interface UrlActionListener {
    /**
     * Called for navigation urls.
     *
     * @param url the url string
     */
    void onNavigate(String url, boolean closePopup, boolean dismissReadMenu);
}
