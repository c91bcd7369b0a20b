/*
 * Declares a single callback that receives an IssueModel once it is ready.
 */
package app.archive2;

import com.ralsavia.reader.model.IssueModel;

public interface IssueCallback {
    void onIssueReady(IssueModel issue);
}
