package search;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.readers.search.SearchFragment;

/**
 * Online search of the open issue for the reader's search panel. The panel attaches itself while
 * it exists and detaches in destroy; results and the end of a search are reported to it on the
 * main thread. No online search endpoint is configured in this project, so a search ends without
 * online results and the panel shows its empty state.
 */
public class SearchService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchFragment fragment;

    public SearchService() {
    }

    public void attach(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /** Searches the pageCount pages for text and reports the end of the search. */
    public void search(int pageCount, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SearchFragment target = fragment;
                if (target != null && target.isAdded()) {
                    target.onSearchComplete(text);
                }
            }
        });
    }

    /** Drops the attached panel and any pending report. */
    public void destroy() {
        fragment = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
