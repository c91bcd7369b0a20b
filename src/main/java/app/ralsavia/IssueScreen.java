package app.ralsavia;

import app.host.Viewer;

/**
 * <p/>
 * Communicator for Screen Views
 * </p>
 */
public interface IssueScreen {
	void onStop2();

	void onPause2();

    void onDestroy2();

	String getTitle();

	String getSubtitle();

	Viewer getLayoutInfo();

	void onRecycle();

	void setInteractive(boolean interactive);

	void update();

	PageRenderer getController();

	void setVisible(boolean visible);

	void setVerticalOffset(int verticalOffset);

	void setPageNumber(int pageNumber);

    void onStart();

    /**
     * Called after a page view has drawn; shows or hides the loading indicator depending on
     * whether the current page has been rendered.
     */
    void updateLoadingIndicator();
}
