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
	/** Navigation requests from the page: the library, the sections list, the last viewed page. */
	void showLibrary();
	void showSections();
	void showLastView();
	/** A single tap on the page outside a link; returns true when it was consumed. */
	boolean onPageTap();
	/** The page has finished loading. */
	void onPageLoaded();
}
