/*
 * Forwards each reader component, as it registers, to the matching inject method of one shared
 * ReaderEventListener. BaseReaderActivity calls onReaderActivity from onCreate before
 * super.onCreate, so setComponent must run before any reader activity is created.
 */
package app.reader.base;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.bookmark.BookmarkAdapter;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import reader.navigation.ReaderNavigation;

/**
 * Static relay to one listener. Every method throws a NullPointerException if setComponent has not
 * been called, and a later setComponent replaces the earlier listener.
 */
public abstract class ReaderEventBus {
    /**
     * Static, so a single listener serves every activity and fragment in the process.
     */
    private static ReaderEventListener listener;

    public static void register(BaseSelectionFragment fragment) {
        listener.injectReaderFragment(fragment);
    }

    public static void register(BookmarksFragment fragment) {
        listener.injectBookmarksFragment(fragment);
    }

    public static void subscribe(BookmarkAdapter entry) {
        listener.injectBookmarkAdapter(entry);
    }

    public static void register(SearchFragment fragment) {
        listener.injectSearchFragment(fragment);
    }

    /**
     * The download panel is forwarded to the listener's injectNothing method.
     */
    public static void registerFragment(DownloadPanelFragment panel) {
        listener.injectNothing(panel);
    }

    public static void registerClient(ReaderWebViewClient readerWebViewClient) {
        listener.injectWebViewClient(readerWebViewClient);
    }

    public static void onReaderActivity(BaseReaderActivity activity) {
        listener.injectReaderActivity(activity);
    }

    public static void register(ReaderNavigation menucontrollerfragment) {
        listener.injectReaderNavigation(menucontrollerfragment);
    }

    public static void setComponent(ReaderEventListener a) {
        listener = a;
    }
}
