/*
 * Receives a publication's issues along with a raw list of issue bundles, or a failure that
 * carries no detail.
 */
package app.reader2;

import app.catalog.IssueList;

import java.util.List;

public interface IssueCallback {
    void onIssues(String publicationId, IssueList issues, List issueBundles);

    void onError();
}
