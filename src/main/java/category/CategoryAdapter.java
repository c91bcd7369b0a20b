package category;

import app.catalog.IssueList;
import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;
import app.data.SubscriptionCallback;
import errors.BillingError;

import java.util.List;

/**
 * The app's data repository: publications, categories, issue lists, "my issues" and
 * subscriptions. Asynchronous loads report through the nested callbacks; every callback gets
 * onError with the failure.
 */
public interface CategoryAdapter {

    void getIssue(String publicationId, String issueId, IssueCallback callback);

    void loadMoreIssueList(String publicationId, String issueId, IssueListCallback callback);

    void loadFirstIssuesListAsync(String publicationId, IssueListCallback callback);

    PublicationList getPublicationListSync();

    void getCategoriesListAsync(CategoriesCallback callback);

    void loadMyIssuesListAsync(IssuesCallback callback);

    void invalidateIssuesCache();

    IssueList getIssueListSync(String publicationId);

    void getPublicationListAsync(PublicationListCallback callback);

    /** Drops the cached state of the data sources. */
    void purge();

    void getSubscriptionList(SubscriptionCallback callback);

    /** Result of a single-issue lookup: the publication's issues and its downloaded bundles. */
    interface IssueCallback {
        void onError(BillingError error);

        void onIssues(String publicationId, IssueList issues, List downloaded);
    }

    /** Same contract as {@link IssueCallback}. */
    interface IssueLoadCallback extends IssueCallback {
    }

    /** Paged issue list: the first page, each further page, or an empty list. */
    interface IssueListCallback {
        void onError(BillingError error);

        void onIssues(String publicationId, IssueList issues, List downloaded);

        void onMoreIssues(String publicationId, IssueList issues, List downloaded);

        void onEmpty();
    }

    /** The user's own issues. */
    interface IssuesCallback {
        void onError(BillingError error);

        void onBundlesLoaded(List issueBundles);
    }

    interface CategoriesCallback {
        void onError(BillingError error);

        void onCategories(PublicationCategoryList categories);
    }

    /** Same contract as {@link CategoriesCallback}. */
    interface CategoryListCallback extends CategoriesCallback {
    }

    /** The publication list, then any later change to it. */
    interface PublicationListCallback {
        void onError(BillingError error);

        void onPublications(PublicationList publications);

        void onPublicationsChanged(PublicationList publications);
    }

    /** Same contract as {@link PublicationListCallback}. */
    interface PublicationCallback extends PublicationListCallback {
    }
}
