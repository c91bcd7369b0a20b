/*
 * Callbacks for issue download requests, issue selection, readiness and disposal.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

public interface DradaVoListener {
    void onDownloadRequested(IssueHandler handler, PPIssue issue, Context context);
    void onIssueSelected(PPIssue issue);
    void dispose();
    void onReady();
}
