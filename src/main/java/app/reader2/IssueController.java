package app.reader2;

import app.catalog.IssueList;
import errors.BillingError;

import java.util.List;

/**
 * Issue loading controller whose title serves as the timestamp for revalidation checks.
 */
public interface IssueController extends Runnable, Titled {
    void setCallback(Callback callback);

    void reset();

    String getId();

    void fetch(String id, Callback callback);

    void execute();

    void finish();

    void schedule();

    void revalidate();

    /**
     * Results for issue loads; onMoreIssues carries follow-up pages.
     */
    interface Callback {
        void onIssues(String publicationId, IssueList filtered, List downloaded);

        void onMoreIssues(String publicationId, IssueList issues, List downloaded);

        void onError(BillingError exception);

        void onEmpty();

        void onComplete();
    }
}
