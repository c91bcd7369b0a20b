package app.fenronor.web2;

/**
 * Navigation actions the web client delegates to; taken from the page view's listener.
 */
public interface PageHost {
    void showPageWithTitle(int position, String title);
    void finishView();
    void openExternal(String url);
    void loadUrl(String url);
    void loadPage(String url);
    void openMail(String url);
    void closeView();
	void reloadPage();
	void showPage(int index, String scrollToId);
	boolean isLoaded();
}
