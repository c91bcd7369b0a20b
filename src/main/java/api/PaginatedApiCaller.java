/*
 * Runs a paged load on its own thread pool and reports progress to a PageLoadCallback. start
 * creates the pool and submits the first PagedLoadTask, and submit must not run before start
 * because the pool is created there. Tasks report through setTotalCount, setPendingRequests,
 * incrementCompleted and onPageLoaded. After each page, dispatchNext either finishes, by calling
 * onComplete and shutting the pool down, or hands the next pending Runnable to the pool. cancel
 * and fail report an error and stop the pool at once.
 */
package api;

import com.ralsavia.reader.util.PPJsonDataObject;
import logging.Logger;
import app.pageloader.PageLoadCallback;
import app.pageloader.PageLoadTask;
import app.pageloader.PagedLoadTask;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to execute and manage paginated called.
 *
 */

public class PaginatedApiCaller {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Three threads per processor, so four processors give 12; the core and maximum sizes are
     * equal.
     */
    private static final int POOL_SIZE = CPU_COUNT * 3;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 3;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    /**
     * Atomic because the count is updated from pool threads while other threads read it.
     */
    private volatile AtomicInteger completedCount = new AtomicInteger(0);
    private int totalCount = 0;
    private PageLoadCallback listener;
    private ThreadPoolExecutor executor;
    private ArrayList pendingRequests;

    public PaginatedApiCaller(PageLoadCallback listener) {
        this.listener = listener;
    }

    private boolean isRunning() {
        return executor != null && !executor.isShutdown()
                && !executor.isTerminated() && !executor.isTerminating();
    }

    private void dispatchNext() {
        // Loading ends once completed reaches the total, for example 5 of 5; while totalCount is
        // still 0, the first loaded page ends it.
        if (completedCount.get() >= totalCount) {
            listener.onComplete();
            executor.shutdown();
        } else {
            // Execute next paginated request
            if (pendingRequests != null && !pendingRequests.isEmpty()) {
                // Pending requests run in list order, taken from the front one at a time.
                final Runnable next = (Runnable) pendingRequests.remove(0);
                executor.execute(next);
            }
        }
    }

    public void cancel() {
        // Reports the cancellation as an error with a null exception; TransactionPageCallback
        // turns that into a status with no message.
        listener.onError(null);
        if (isRunning())
            executor.shutdownNow();
    }

    public void fail(Exception e) {
        listener.onError(e);
        if (isRunning())
            executor.shutdownNow();
    }

    public void start() {
        executor = new ThreadPoolExecutor(
                POOL_SIZE, MAX_POOL_SIZE, 60L, KEEP_ALIVE_UNIT,
                new LinkedBlockingQueue<Runnable>()
        );
        submit(new PagedLoadTask(this, listener));
    }

    public void onPageLoaded(PPJsonDataObject dataObject, int page) {
        // Reads the count without changing it, since progress is only increased by
        // incrementCompleted.
        final int completed = completedCount.get();
        Logger.debug("PaginatedApiCaller - " +
                " - Call made. Start index: " + page + ". Completed: " + completed + " of " + totalCount
        );
        listener.onPageLoaded(dataObject, page, completed, totalCount);
        dispatchNext();
    }

    public void submit(PageLoadTask task) {
        executor.execute(task);
    }

    public int getMaxPoolSize() {
        return MAX_POOL_SIZE;
    }

    public void incrementCompleted() {
        completedCount.incrementAndGet();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPendingRequests(ArrayList pendingRequests) {
        this.pendingRequests = pendingRequests;
    }
}
