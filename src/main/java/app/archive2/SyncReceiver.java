/*
 * On each broadcast, takes the pending issues from its SyncSource, refreshes their states through
 * IssueStatusManager with an empty archive list, then asks the source to start a sync.
 */
package app.archive2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

public class SyncReceiver extends BroadcastReceiver {

  private final SyncSource source;

  private IssueStatusManager statusManager;

  public SyncReceiver(SyncSource pSource, IssueStatusManager pStatusManager) {
    source = pSource;
    statusManager = pStatusManager;
  }

  private void updateStatuses(List<IssueModel> pIssuesArchive) {
    statusManager.refresh(pIssuesArchive, new ArrayList<>(0));
  }

  @Override
  public void onReceive(Context pContext, Intent pIntent) {
    List issues = source.getPendingIssues();

    updateStatuses(issues);

    source.triggerSync();
  }
}
