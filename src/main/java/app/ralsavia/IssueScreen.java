package app.ralsavia;

import app.host.Viewer;

/**
 * <p/>
 * Communicator for Screen Views
 * </p>
 */
public interface IssueScreen {
	/** Stop, pause and destroy hooks of the screen; no reader calls them, a screen that needs them overrides. */
	default void onStop2() {
	}

	default void onPause2() {
	}

    default void onDestroy2() {
    }

	/** The id of the open issue (getSubtitle gives its publication id). */
	String getIssueId();

	String getSubtitle();

	Viewer getLayoutInfo();

	/** The reader navigation opened a selection, highlight or note toolbar over the pages. */
	default void onRecycle() {
	}

	/** The reader navigation hid its chrome (bar, scrubber and popup) on a tap. */
	default void onChromeHidden() {
	}

	void setInteractive(boolean interactive);

	void update();

	PageRenderer getController();

	/** A page flip in the given direction; a forward flip may show the full-page interstitial. */
	void showInterstitial(boolean forward);

	void setVerticalOffset(int verticalOffset);

	void setPageNumber(int pageNumber);

    /** The last page of an available issue came into view. */
    default void onLastPageReached() {
    }

    /** A reader action on the pages; no screen acts on it yet. */
    default void onReaderAction() {
    }

    /**
     * Called after a page view has drawn; shows or hides the loading indicator depending on
     * whether the current page has been rendered.
     */
    void updateLoadingIndicator();
}
