package com.ralsavia.reader.util;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Told by IssueLoadTask when an archived issue has been loaded and its cached files cleared.
 */
public interface IssueLoadListener {
    void onIssueLoaded(PPIssue issue);
}
