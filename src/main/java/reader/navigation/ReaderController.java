package reader.navigation;

import android.app.Activity;
import android.net.Uri;

/**
 * The reader screen as its navigation and page adapter see it: page titles and labels, the issue
 * location, the touch handler of the pages, and the reader's lifecycle notifications.
 */
public interface ReaderController {

    Activity getActivity();

    Uri getIssueUri();

    String getPageTitle(int pageNumber);

    String getPageLabel(int pageNumber);

    /** Shows the page at a zero-based position; hideChrome also closes the reader's chrome. */
    void onPageRequested(int position, boolean hideChrome);

    /** Installs the handler that receives taps on the reader's pages. */
    void setTouchListener(TouchListener listener);

    /** The reader became visible; readers that track sessions override this. */
    default void notifyReaderStart() {
    }

    /** The reader's host was paused. */
    default void notifyReaderHidden() {
    }

    /** The text selection changed to selectedCount items; some is true while any is selected. */
    default void notifySelectionChanged(int selectedCount, boolean some) {
    }
}
