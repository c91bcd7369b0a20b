/*
 * Loads the next part of an issue, named by the presenter's stored code, and hands it to the
 * presenter, which appends it to the loaded issue.
 */
package app.reader2;

import app.catalog.ArticleList;
import api.ApiException;
import api.ApiService;
import errors.BillingError;

import java.io.IOException;

class CachedArticleTask implements ArticleTask {
    private final ReaderPresenter presenter;
    private final ApiService api;
    CachedArticleTask(ReaderPresenter presenter, ApiService apiService) {
        this.presenter = presenter;
        api = apiService;
    }

    @Override
    public void run(int page, boolean forceReload) {
        try {
            String code = presenter.getCode();
            // With no stored code there is nothing further to request, so this is reported through
            // onEmpty, the same way as an empty result.
            if (code == null) {
                presenter.onEmpty();
                return;
            }
            ArticleList pages = api.loadArticleList(code, forceReload);

            if (pages.getCount() == 0) {
                presenter.onEmpty();
                return;
            }

            presenter.onIssueLoaded(pages);
        } catch (Exception e) {
            // Any exception, runtime ones included, becomes a BillingError whose message is the
            // original message, and is posted through the presenter.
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
