/*
 * Broadcast receiver that hands the extras of each received intent to the issue-details fragment's
 * restoreIssue.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;

public class IssueDetailsExtrasReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;

    public IssueDetailsExtrasReceiver(final IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // getExtras gives null for an intent without extras, and that null is passed on unchanged.
        fragment.restoreIssue(intent.getExtras());
    }
}
