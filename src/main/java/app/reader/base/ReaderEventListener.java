package app.reader.base;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.bookmark.BookmarkAdapter;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import reader.navigation.ReaderNavigation;

/**
 * Receives each reader component from ReaderEventBus, with one method per component type; the
 * download panel goes to injectNothing. The implementation is installed with
 * ReaderEventBus.setComponent.
 */
public interface ReaderEventListener {

    void injectWebViewClient(ReaderWebViewClient c);

    void injectBookmarkAdapter(BookmarkAdapter e);

    void injectNothing(DownloadPanelFragment f);

    void injectReaderActivity(BaseReaderActivity a);

    void injectReaderNavigation(ReaderNavigation f);

    void injectSearchFragment(SearchFragment f);

    void injectBookmarksFragment(BookmarksFragment b);

    void injectReaderFragment(BaseSelectionFragment b);
}
