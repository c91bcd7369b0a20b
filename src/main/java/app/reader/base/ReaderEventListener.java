package app.reader.base;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.bookmark.BookmarkEntry;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import reader.navigation.ReaderNavigation;

/**
 * Receives each reader component as it is created, through ReaderEventBus.
 */
public interface ReaderEventListener {

    void onWebViewClient(ReaderWebViewClient c);

    void onBookmarkEntry(BookmarkEntry e);

    void onDownloadPanel(DownloadPanelFragment f);

    void onReaderActivity(BaseReaderActivity a);

    void onNavigation(ReaderNavigation f);

    void onSearchFragment(SearchFragment f);

    void onBookmarksFragment(BookmarksFragment b);

    void onSelectionFragment(BaseSelectionFragment b);
}
