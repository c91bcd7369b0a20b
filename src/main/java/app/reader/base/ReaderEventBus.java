package app.reader.base;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.bookmark.BookmarkEntry;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import reader.navigation.ReaderNavigation;

/**
 * Static relay to one listener. Every method throws a NullPointerException if setListener has not
 * been called, and a later setListener replaces the earlier listener.
 */
public abstract class ReaderEventBus {
    private static ReaderEventListener listener;

    public static void onSelectionFragment(BaseSelectionFragment fragment) {
        listener.onSelectionFragment(fragment);
    }

    public static void onBookmarksFragment(BookmarksFragment fragment) {
        listener.onBookmarksFragment(fragment);
    }

    public static void onBookmarkEntry(BookmarkEntry entry) {
        listener.onBookmarkEntry(entry);
    }

    public static void onSearchFragment(SearchFragment fragment) {
        listener.onSearchFragment(fragment);
    }

    public static void onDownloadPanel(DownloadPanelFragment panel) {
        listener.onDownloadPanel(panel);
    }

    public static void onWebViewClient(ReaderWebViewClient readerWebViewClient) {
        listener.onWebViewClient(readerWebViewClient);
    }

    public static void onReaderActivity(BaseReaderActivity activity) {
        listener.onReaderActivity(activity);
    }

    public static void onNavigation(ReaderNavigation menucontrollerfragment) {
        listener.onNavigation(menucontrollerfragment);
    }

    public static void setListener(ReaderEventListener a) {
        listener = a;
    }
}
