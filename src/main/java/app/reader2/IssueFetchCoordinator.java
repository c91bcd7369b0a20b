/*
 * Requests further issues for the interactor's current article id and relays each CategoryAdapter
 * result to the callback given to fetchIssues. The object passes itself to the adapter as the
 * receiver, so every result goes through the stored callback field. That field is assigned before
 * the request starts, so results can reach it.
 */
package app.reader2;

import app.catalog.IssueList;
import category.CategoryAdapter;
import errors.BillingError;

import java.util.List;

class IssueFetchCoordinator implements IssueListFetcher, CategoryAdapter.IssueListCallback {
    private final IssueListInteractor2 interactor;
    private final CategoryAdapter categoryAdapter;
    private CategoryAdapter.IssueListCallback callback;


    public IssueFetchCoordinator(IssueListInteractor2 interactor, CategoryAdapter categoryAdapter) {
        this.interactor = interactor;
        this.categoryAdapter = categoryAdapter;
    }

    @Override
    public void onError(BillingError exception) {
        // Results are only valid after fetchIssues, the sole place that sets callback.
        callback.onError(exception);
    }

    @Override
    public void onMoreIssues(String publicationId, IssueList filtered, List downloaded) {
        // This path answers the fetchMoreIssues request, so a callback through onMoreIssues
        // is forwarded to the stored callback.
        callback.onMoreIssues(publicationId, filtered, downloaded);
    }

    @Override
    public void fetchIssues(String parameter, CategoryAdapter.IssueListCallback callback) {
        // Stored first, so that the empty case below and any later adapter results reach the same
        // callback.
        this.callback = callback;
        String issueId = interactor.getCurrentArticleId();
        // Without a current article id no request is made, and onEmpty is reported at once on the
        // caller's thread rather than posted.
        if (issueId == null) {
            callback.onEmpty();
            return;
        }
        categoryAdapter.loadMoreIssueList(parameter, issueId, this);
    }

    @Override
    public void onIssues(String publicationId, IssueList filtered, List downloaded) {
        callback.onIssues(publicationId, filtered, downloaded);
    }

    @Override
    public void onEmpty() {
        callback.onEmpty();
    }
}
