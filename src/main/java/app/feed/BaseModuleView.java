package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;

import app.config2.AppConfiguration;
import app.issue.PurchaseType;
import app.transactions.TransactionStore;

/**
 * Base of the issue-details states that follow archive broadcasts: when the extras of a broadcast
 * match the issue shown by the fragment, the issue takes the state of the subclass.
 */
public abstract class BaseModuleView extends BroadcastReceiver {

    protected final IssueDetailsFragment fragment;
    protected final AppConfiguration configuration;
    protected final TransactionStore store;

    public BaseModuleView(
            final IssueDetailsFragment fragment,
            final AppConfiguration configuration,
            final TransactionStore store) {
        this.fragment = fragment;
        this.configuration = configuration;
        this.store = store;
    }

    /** The state the issue takes when a broadcast matches it. */
    public abstract PurchaseType getPurchaseType();

    /** Whether the extras of a broadcast concern the issue. */
    public abstract boolean matchesExtras(Bundle extras, IssueModel issue);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        final IssueModel issue = fragment.getIssue();
        if (extras == null || issue == null || !fragment.isAdded()) {
            return;
        }
        if (matchesExtras(extras, issue)) {
            fragment.updateIssueState(getPurchaseType());
        }
    }
}
