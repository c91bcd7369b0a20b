/*
 * Loads the collection for the interactor's current resource and reports it as an update, or
 * reports completion when there is no current resource.
 */
package app.reader2;

import app.catalog.AppBundleState;
import api.ApiException;
import api.ApiService;
import errors.BillingError;

import java.io.IOException;

class OnlineFileTask implements BoolListener {
    private final IssueReaderInteractor interactor;
    private final ApiService api;

    public OnlineFileTask(IssueReaderInteractor interactor, ApiService apiService) {
        this.interactor = interactor;
        api = apiService;
    }

    @Override
    public void onChanged(boolean forceReload) {
        try {
            // A null resource ends the sequence through onComplete; no request is made and nothing
            // else is reported.
            if (interactor.getCurrentResource() == null) {
                interactor.onComplete();
                return;
            }
            AppBundleState bundles = api.getCollection(interactor.getCurrentResource(), forceReload);
            interactor.onIssueUpdated(bundles);
        } catch (Exception e) {
            // Exceptions from the request become a BillingError with the same message, sent to the
            // interactor's onError.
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
