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

    void showScrubberPanel();

    void showDownload(IssueModel model);

    void hideActionBar();

    /** True when an open panel consumed the back press. */
    boolean tryConsumeBack();

    void cancelTimer();

    boolean isDownloadShown();

    void setToolbarProgress(int value);

    int getCurrentPage();

    void refreshAfterSearch();

    void onSelectionChanged(int selectedCount, boolean some);

    void onContentUpdated();

    void onResume();

    boolean isActionBarShowing();
}
