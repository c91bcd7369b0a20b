/*
 * Contract for a Runnable controller of a publication's issue list, with a title, covering fetch,
 * reset, scheduling and revalidation.
 */
package app.reader2;

import app.catalog.IssueList;
import errors.BillingError;

import java.util.List;

public interface IssueController extends Runnable, Titled {
    void setCallback(IssueControllerCallback callback);

    void reset();

    /**
     * ValidationTask reads this id and skips its check when it is null.
     */
    String getId();

    void fetch(String id, IssueControllerCallback callback);

    void execute();

    void finish();

    void schedule();

    /**
     * ValidationTask calls this when the timestamp of the cached issues differs from getTitle.
     */
    void revalidate();

    /**
     * Results for issue loads; onIssuesUpdated carries follow-up pages, onReset follows a reset.
     */
    interface IssueControllerCallback {
        void onIssuesLoaded(String publicationId, IssueList filtered, List downloaded);

        void onIssuesUpdated(String publicationId, IssueList issues, List downloaded);

        void onError(BillingError exception);

        void onEmpty();

        void onReset();
    }
}
