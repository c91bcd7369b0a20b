package com.ralsavia.reader.util;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Callback for issue archive operations (IssueArchive.downloadIssue). A loaded issue arrives in
 * {@link #onIssue(PPIssue)}, which by default hands it on to {@link #onIssueDownloaded(PPIssue)};
 * subclasses override whichever of the two they need.
 */
public abstract class AppConfiguration implements IssueLoadListener {

    @Override
    public void onIssueLoaded(PPIssue issue) {
        onIssue(issue);
    }

    public void onIssue(PPIssue issue) {
        onIssueDownloaded(issue);
    }

    /** Hook for callers interested only in the finished issue; does nothing by default. */
    public void onIssueDownloaded(PPIssue issue) {
    }
}
