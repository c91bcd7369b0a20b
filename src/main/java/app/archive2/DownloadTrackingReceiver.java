/*
 * Reports issue downloads when a broadcast carrying an archived issue arrives. onReceive reads the
 * parcelable, ignores previews, and scans the IssueListSource for entries with the same
 * publication and issue ids. For each match it queues trackDownload on the executor, which adds
 * the signed-in account's email and login id and calls the ApiService.
 */
package app.archive2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.catalog.AppAccount;
import app.catalog.AppAccountList;

import api.ApiService;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import logging.Logger;

import java.util.List;

import threading.Executor;

public class DownloadTrackingReceiver extends BroadcastReceiver {

  private final IssueListSource issueSource;

  private final Executor executor;

  private final ApiService tracker;

  public DownloadTrackingReceiver(
      IssueListSource pIssueList,
      ApiService pService,
      Executor executor) {

    issueSource = pIssueList;

    this.tracker = pService;

    this.executor = executor;
  }

  /**
   * Runs on the executor, so the account is read when the task runs, not when the broadcast
   * arrived. With no account, both user fields go to the service as null.
   */
  private void trackDownload(
      Context context, String issueId, String pubId, String readDate) {
    AppAccountList accountList = AppAccountList.getInstance(context);

    AppAccount account = accountList.getAccount();

    String userEmail = null;
    String apiId = null;

    if (account != null) {
      userEmail = account.getEmail();
      apiId = account.getLoginUserId();
    }

    tracker.notifyDownload(context, pubId, issueId, readDate, userEmail, apiId);

    Logger.debug("TrackDownload: " + issueId + " " + pubId + " " + readDate + " " + apiId + " " + userEmail);
  }

  private void trackIssues(Context context, String pubId, String issueId) {
    List<IssueModel> issues = issueSource.getIssues();

    // A null or empty list sends nothing. Each list entry that matches both ids queues its own
    // report, so repeated entries give repeated reports.
    if (issues != null && !issues.isEmpty()) {
      for (IssueModel issue : issues) {
        if (issue != null
            && issue.getPublicationId().equals(pubId)
            && issue.getIssueId().equals(issueId)) {
          String readDate = issue.getReadDate();
          executor.execute(() -> trackDownload(context, issueId, pubId, readDate));
        }
      }
    }
  }

  @Override
  public void onReceive(Context pContext, Intent pIntent) {
    // getExtras() and the parcelable are used without a null check, so the intent must carry this
    // key.
    PPArchivedIssue pai = pIntent.getExtras().getParcelable("PPArchivedIssue.intent.key");

    if (!pai.isIssuePreview()) {
      String issueId = pai.getIssueId();
      String publicationId = pai.getPublicationId();

      trackIssues(pContext, publicationId, issueId);
    }
  }
}
