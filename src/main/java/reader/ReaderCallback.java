package reader;

import android.content.res.Configuration;

import com.ralsavia.reader.model.IssueModel;

import ui.ToolbarListener;

/**
 * The navigation chrome of one reader screen (action bar, panels, scrubber, download panel) as
 * the reader activity drives it. Implemented by ReaderNavigation.
 */
public interface ReaderCallback extends ToolbarListener {

    /** A tap on the page toggles the chrome. */
    @Override
    default void onScrollChanged() {
        toggleChrome();
    }

    /** Refreshes the panels and tools without hiding the action bar. */
    @Override
    default void refresh() {
        hideChrome(false);
    }

    /** Which reader the chrome serves. */
    enum ReaderType {
        TYPE_PDF,
        TYPE_FOLIO
    }

    void hideChrome(boolean isActionBarVisible);

    void initReader();

    void showExitDialog();

    void onBookmarkTap();

    void onPageChanged(int page);

    void onTitleChanged(String title);

    void onConfigurationChanged(Configuration newConfig);

    void onPageReady();

    void resumeDownload();

    void setDownloadPercent(int percent);

    void onDownloadFinished();

    void onDownloadProgress(int progress, float speed);

    void dispose();

    void onShowPopup();

    void onReaderStart();

    void onHostPause();

    void toggleChrome();

    /** The user started dragging the scrubber: its page preview panel opens. */
    void onScrubbingStarted();

    void showDownload(IssueModel model);

    /** A preview button of the download panel: the issue opens in the reader's preview mode. */
    void openPreview();

    void hideActionBar();

    /** True when an open panel consumed the back press. */
    boolean tryConsumeBack();

    void cancelTimer();

    boolean isDownloadShown();

    void setToolbarProgress(int value);

    /** Zero-based index of the page on screen. */
    int getCurrentIndex();

    /** Opens the page at a zero-based index; hideChrome also closes the bar and panels. */
    void goToPage(int index, boolean hideChrome);

    /** Before a thumbnails panel shows: brings the bar back and holds the scrubber. */
    void prepare();

    /** True once the reader's chrome has been set up (initReader ran). */
    boolean isReady();

    /** Tints the bar's overflow and back icons with the menu color. */
    void setMenuStyle(int color);

    /** A finger went down on the page. */
    void onDown();

    /** The screen is going away: stops the chrome's timer. */
    void onDestroy();

    void refreshAfterSearch();

    void onSelectionChanged(int selectedCount, boolean some);

    void onContentUpdated();

    void onResume();

    boolean isActionBarShowing();
}
