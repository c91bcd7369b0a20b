/*
 * Loads the feed for the interactor's language and hands it to the interactor as the loaded issue;
 * the boolean it receives is the reload flag.
 */
package app.reader2;

import app.catalog.AppBundleState;
import api.ApiException;
import api.ApiService;
import errors.BillingError;

import java.io.IOException;

class OnlineArticleTask implements BoolListener {
    private final IssueReaderInteractor interactor;
    private final ApiService api;

    public OnlineArticleTask(IssueReaderInteractor interactor, ApiService apiService) {
        this.interactor = interactor;
        api = apiService;
    }

    @Override
    public void onChanged(boolean forceReload) {
        try {
            AppBundleState bundles = api.loadFeed(interactor.getLanguage(), forceReload);
            interactor.onIssueLoaded(bundles);
        } catch (Exception e) {
            // Every exception, checked or not, becomes a BillingError that carries only its
            // message and is reported through the interactor's onError.
            BillingError exception = new BillingError() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            interactor.onError(exception);
        }
    }
}
