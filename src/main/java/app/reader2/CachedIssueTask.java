/*
 * Loads the first article list for a page and installs it in the presenter as the current issue;
 * an empty list becomes onNoIssue and any exception becomes a BillingError.
 */
package app.reader2;

import app.catalog.ArticleList;
import api.ApiException;
import api.ApiService;
import errors.BillingError;

import java.io.IOException;

class CachedIssueTask implements ArticleTask {
    private final ReaderPresenter presenter;
    private final ApiService api;
    CachedIssueTask(ReaderPresenter presenter, ApiService apiService) {
        this.presenter = presenter;
        api = apiService;
    }

    @Override
    public void run(int page, boolean forceReload) {
        try {
            // The page argument is used here, whereas CachedArticleTask ignores it and reads the
            // presenter's code instead.
            ArticleList pages = api.getArticleList(page, forceReload);

            if (pages.getCount() == 0) {
                presenter.onNoIssue();
                return;
            }

            // setIssue also stores the next-page code, which switches the presenter to
            // CachedArticleTask for the following runs.
            presenter.setIssue(pages);
        } catch (Exception e) {
            BillingError exception = new BillingError() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            presenter.notifyErrorCallback(exception);
        }
    }
}
