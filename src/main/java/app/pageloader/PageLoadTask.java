package app.pageloader;

import com.ralsavia.reader.util.PPJsonDataObject;

import api.PaginatedApiCaller;

/**
 * Runnable task that loads a single page through the callback and reports the outcome to the loader.
 */
public abstract class PageLoadTask implements Runnable {

    /**
     * The loader is shared by every task of one load, so all page tasks report into the same
     * counters and pending queue.
     */
    final PaginatedApiCaller loader;
    final PageLoadCallback callback;
    final int pageIndex;

    PageLoadTask(final PaginatedApiCaller loader, final PageLoadCallback callback,
                 final int pageIndex) {

        this.loader = loader;
        this.callback = callback;
        this.pageIndex = pageIndex;
    }

    /**
     * Cancels the loader when no page was returned.
     */
    private void handleEmpty( ) {
        loader.cancel();
    }

    /**
     * Fetches the page and notifies the loader of its completion or failure.
     */
    @Override
    public void run( ) {
        try {
            final PPJsonDataObject result = callback.getPage(pageIndex);

            // A null page is treated as the end of the data and cancels the whole load rather than
            // only this task.
            if ( result == null ) {
                handleEmpty();
            } else {
                // The page is counted as completed before its result is handled, so the count
                // rises even if handleResult throws.
                loader.incrementCompleted();

                handleResult(result);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            loader.fail(e);
        }
    }

    abstract void handleResult(final PPJsonDataObject result);
}
