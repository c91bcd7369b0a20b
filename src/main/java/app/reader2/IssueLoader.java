package app.reader2;

import app.issue.TableOfContents;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import errors.BillingError;

/**
 * Loads a single issue by id, with its table of contents.
 */
public interface IssueLoader {

    /**
     * Starts loading the issue with the given id; model is the list entry it was chosen from.
     * Results arrive on the callback.
     */
    void loadIssue(String issueId, IssueLoaderCallback callback, IssueModel model);

    /**
     * Results of an issue load: the issue itself, its table of contents, or the error.
     */
    interface IssueLoaderCallback {
        void onIssueLoaded(PPIssue issue);

        void onTableOfContents(TableOfContents contents);

        void onError(BillingError error);
    }
}
