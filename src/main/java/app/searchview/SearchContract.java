package app.searchview;

import android.content.Context;

import app.home3.BasePresenter;
import com.ralsavia.readers.search.SearchFragment;

/**
 * Presenter of the reader's text search: the search fragment attaches itself, asks for a search
 * and gets the results back through its own methods until it is destroyed.
 */
public interface SearchContract extends BasePresenter {

    /**
     * Searches the keywords in the pages.
     *
     * @param pageId   page count or page the search covers, as the fragment passes it
     * @param keywords the text typed by the reader
     */
    void search(int pageId, String keywords);

    /** The fragment that shows the results. */
    void attach(SearchFragment view);

    /** A search keeps no state across pauses: nothing to stop. */
    @Override
    default void pause() {
    }

    /** A search keeps no state across pauses: nothing to restart. */
    @Override
    default void onResume(Context context) {
    }
}
