/*
 * Checks on the executor whether the server's article list for the presenter's current page has a
 * different timestamp from the loaded issue, and if so asks the presenter to revalidate.
 */
package app.reader2;

import app.catalog.PagedFeed;
import api.ApiException;
import api.ApiService;
import java.io.IOException;
import threading.Executor;

class ReloadTask implements Runnable {
    private final ReaderPresenter presenter;
    private final ApiService api;
    private Executor executor;
    ReloadTask(ReaderPresenter presenter, ApiService apiService, Executor executor) {
        this.presenter = presenter;
        api = apiService;
        this.executor = executor;
    }

    public void schedule() {
        executor.execute(this);
    }

    @Override
    public void run() {
        try {
            int page  = presenter.getPageNumber();
            // With page 0 no request is made and nothing is reported.
            if (page == 0) {
                return;
            }
            PagedFeed bundle = api.getArticleList(page);
            String timestamp = presenter.getTitle();
            // A presenter with no issue reports "0" as its title, so any server timestamp other
            // than "0" leads to revalidate.
            if (!bundle.getTimestamp().equals(timestamp)) {
                presenter.revalidate();
            }
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
