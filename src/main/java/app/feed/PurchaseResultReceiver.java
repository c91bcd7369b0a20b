/*
 * Reacts to a billing broadcast by resolving again the purchase state of the issue shown in the
 * issue-details fragment. When the transaction-result extra is true, it builds a
 * PurchaseStateResolver from the configuration and the store's current transactions. It then feeds
 * the resolver the fragment's issue and asks the fragment to refresh.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;

import app.archive2.PurchaseStateResolver;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;

public class PurchaseResultReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;
    private final AppConfiguration presenter;
    private TransactionStore purchaseManager;

    public PurchaseResultReceiver(final IssueDetailsFragment fragment,
                                       final AppConfiguration cfg,
                                       final TransactionStore manager) {
        this.fragment = fragment;
        this.presenter = cfg;
        this.purchaseManager = manager;
    }

    /**
     * The resolver is built anew on each call, so it sees the transactions as of this broadcast. A
     * null issue skips both the resolving and the refresh.
     */
    private void handlePurchase(final IssueModel issue) {
        if (issue != null) {
            final PurchaseStateResolver resolver =
                    new PurchaseStateResolver(
                            this.presenter,
                            new PurchasedTransactionList(this.purchaseManager.getTransactions()));
            resolver.onIssueReady(issue);
            this.fragment.refreshIssueState();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final boolean transactionComplete =
                intent.getBooleanExtra("BillingService" +
                        ".transactionResult", false);
        // A missing extra counts as an unfinished transaction.
        if (!transactionComplete) return;
        handlePurchase(this.fragment.getIssue());
    }
}
