/*
 * Runs a page search on an executor and posts the hits or the error to the main thread. loadPage
 * stores the callback, page number and code in fields and then schedules this object. run reads
 * those fields, so a second loadPage made before the first run starts changes the request that run
 * will perform.
 */
package app.reader2;

import app.catalog.SearchHitList;
import api.ApiException;
import api.ApiService;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

import java.io.IOException;

public class PageLoaderImpl implements PageLoader {
    private final MenuHandler mainThread;
    private final Executor executor;
    private PageLoader.PageCallback callback;
    private int pageNumber;
    private String code;
    private final ApiService api;

    public PageLoaderImpl(Executor executor, MenuHandler mainThread, ApiService api) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.api = api;
    }

    /**
     * Posted so the callback runs on the main thread rather than on the executor thread; the
     * callback field is read when the posted runnable runs, not when it is queued.
     */
    void notifyError(final BillingError error) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    void notifyPage(final SearchHitList page) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onPage(page);
            }
        });
    }

    @Override
    public void run() {
        try {
            SearchHitList html = api.searchPages(pageNumber, code);
            notifyPage(html);
        } catch (Exception e) {
            // Any exception is wrapped in a BillingError whose getMessage returns the original
            // message, which may be null.
            final BillingError exception = new BillingError() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            notifyError(exception);
        }
    }

    @Override
    public void loadPage(PageLoader.PageCallback callback, int page, String code) {
        // The fields are assigned before execute, because run takes no parameters and reads them.
        this.callback = callback;
        this.pageNumber = page;
        this.code = code;
        executor.execute(this);
    }
}
