package app.pageloader;

import com.ralsavia.reader.util.PPJsonDataObject;

import api.PaginatedApiCaller;

/**
 * Loads a single page and hands the result to the loader.
 */
public class SinglePageLoadTask extends PageLoadTask {

    /**
     * Used for every page after the first; the totals are already known, so it only forwards the
     * result.
     */
    SinglePageLoadTask(final PaginatedApiCaller loader, final PageLoadCallback callback,
                       final int pageIndex) {

        super(loader, callback, pageIndex);
    }

    @Override
    void handleResult(final PPJsonDataObject result) {

        // Reports under the item offset the task was built with.
        loader.onPageLoaded(result, pageIndex);
    }
}
