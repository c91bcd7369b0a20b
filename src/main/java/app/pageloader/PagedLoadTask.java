package app.pageloader;

import com.ralsavia.reader.util.PPJsonDataObject;

import api.PaginatedApiCaller;

import java.util.ArrayList;
import java.util.List;

/**
 * Initial call to the loader, gets the first page (if available) to get item counts, itemsPerPage etc
 * and uses this to pre-submit all other pages.
 */
public class PagedLoadTask extends PageLoadTask {

    /**
     * Always fetches index 0 first, since its response carries the totals used to plan every other
     * page.
     */
    public PagedLoadTask(final PaginatedApiCaller loader, final PageLoadCallback callback) {
        super(loader, callback, 0);
    }

    /**
     * Queues the pages from maxPoolSize onwards as pending requests of the loader.
     *
     * @param pageCount total number of pages that need loading
     * @param maxPoolSize max number of tasks allowed to be work on in parallel
     */
    private void addItems(final int pageCount, final int itemsPerPage, final int maxPoolSize) {
        // Pages below maxPoolSize are submitted directly by loadRemainingPages; only the rest are
        // queued here. With 10 pages and a pool of 4, pages 4 to 9 are queued.
        final int remaining = pageCount - maxPoolSize;
        if ( remaining > 0 ) {
            final ArrayList<Runnable> runnables = new ArrayList<>(remaining);
            for ( int index = maxPoolSize; index < pageCount; index++ ) {
                // The index passed on is an item offset, not a page number: page 3 with 20 items
                // per page asks for offset 60.
                final SinglePageLoadTask task = new SinglePageLoadTask(loader, callback, (index * itemsPerPage));
                runnables.add(task);
            }

            loader.setPendingRequests(runnables);
        }
    }

    /**
     * Queues the remaining pages and submits those that fit into the pool.
     *
     * @param pageCount total number of pages that need loading
     * @param itemsPerPage items per page
     */
    private void loadRemainingPages(final int pageCount, final int itemsPerPage) {


        final int size = loader.getMaxPoolSize();

        // pre-fill all the future requests
        addItems(pageCount, itemsPerPage, size);

        // submit other tasks that can take place concurrently
        for ( int index = 1; index < pageCount && index < size; index++ ) {
            loader.submit(new SinglePageLoadTask(loader, callback, (index * itemsPerPage)));
        }
    }

    @Override
    public void handleResult(final PPJsonDataObject result) {
        // These keys must be present and hold integers, or the cast fails and the load is reported
        // as failed.
        final int total = (int) result.getObjectForKey("totalItems");
        final int itemsPerPage = (int) result.getObjectForKey("itemsPerPage");
        final int itemCount = (int) result.getObjectForKey("itemsCount");

        // When the first page already holds every item, the load is a single page and nothing more
        // is submitted.
        if ( itemCount == total ) {
            loader.setTotalCount(1);

            loader.onPageLoaded(result, pageIndex);
        } else {
            // Ceiling division: 45 items at 20 per page gives 2 + 1 = 3 pages. itemsPerPage of
            // zero throws ArithmeticException.
            final int pageCount = (total / itemsPerPage) + ((total % itemsPerPage) == 0 ? 0 : 1);
            loader.setTotalCount(pageCount);

            loader.onPageLoaded(result, pageIndex);

            loadRemainingPages(pageCount, itemsPerPage);
        }
    }
}
