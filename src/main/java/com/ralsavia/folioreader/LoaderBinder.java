/*
 * Static setter that injects the issue manager into an IssueLoader.
 */
package com.ralsavia.folioreader;

import app.issue.IssueRequest;

public abstract class LoaderBinder {
   public static void setIssueManager(IssueLoader folioRequest, IssueRequest issueManager) {
      folioRequest.issueManager = issueManager;
   }
}
