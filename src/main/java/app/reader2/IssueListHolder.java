/*
 * Requests the first page of a publication's issues and forwards each adapter result to the
 * callback given in fetchIssues, passing itself to the adapter as the receiver.
 */
package app.reader2;

import app.catalog.IssueList;
import category.CategoryAdapter;
import errors.BillingError;

import java.util.List;

class IssueListHolder implements IssueListFetcher, CategoryAdapter.IssueListCallback {
    private CategoryAdapter.IssueListCallback callback;
    private final CategoryAdapter categoryAdapter;

    public IssueListHolder(CategoryAdapter categoryAdapter) {
        this.categoryAdapter = categoryAdapter;
    }

    @Override
    public void onError(BillingError exception) {
        // Results that arrive while no callback is set are dropped, here and in onIssues and
        // onMoreIssues.
        if (callback != null) {
            callback.onError(exception);
        }
    }

    @Override
    public void onIssues(String publicationId, IssueList filtered, List downloaded) {
        if (callback != null) {
            callback.onIssues(publicationId, filtered, downloaded);
        }
    }

    @Override
    public void fetchIssues(String parameter, CategoryAdapter.IssueListCallback callback) {
        this.callback = callback;
        // With no adapter the callback is still stored, but no request is made, so no result
        // follows.
        if (categoryAdapter != null) {
            categoryAdapter.loadFirstIssuesListAsync(parameter, this);
        }
    }

    @Override
    public void onMoreIssues(String publicationId, IssueList filtered, List downloaded) {
        if (callback != null) {
            callback.onMoreIssues(publicationId, filtered, downloaded);
        }
    }

    @Override
    public void onEmpty() {
        // Unlike the other results, onEmpty is forwarded without a null check, so it relies on
        // fetchIssues having run first.
        callback.onEmpty();
    }
}
