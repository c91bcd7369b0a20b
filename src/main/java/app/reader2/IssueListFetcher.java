/*
 * Starts an issue list request for a publication; the results go to the given callback.
 */
package app.reader2;

import category.CategoryAdapter;

interface IssueListFetcher {
    void fetchIssues(String publicationId, CategoryAdapter.IssueListCallback callback);
}
