package search;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.readers.search.SearchFragment;

/**
 * The search type that ImageLoaderFactory supplies from AppModule.provideSearch. The reader's
 * search panel is served by SearchContract (SearchPresenter2, reader.pdfSearchUrl) instead; this
 * one reports the end of a search with no online results.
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
