/*
 * Listens for the local purchase-completed broadcast and, when the purchased issue is the one the
 * presenter has selected and the stored transactions make it downloadable, asks the presenter to
 * open it in the current activity. readPurchase pulls the ids from the intent extras,
 * markPurchased re-resolves the issue's purchase state, and onReceive acts on the result.
 */
package app.home3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.archive2.PurchaseStateResolver;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.issue.PurchaseType;
import app.ralsavia.PPApplication;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseReceiver extends BroadcastReceiver {

    private final TransactionStore billing;
    private final Callback presenter;
    private final AppConfiguration configuration;

    public PurchaseReceiver(Callback presenter, AppConfiguration configuration, TransactionStore billing) {
        this.presenter = presenter;
        this.configuration = configuration;
        this.billing = billing;
    }

    /**
     * Writes the product id from the intent into the issue number, then runs PurchaseStateResolver
     * over a one-element list with an empty list as the second argument so only this issue's state
     * is recomputed. Returns null unless the resolved state is DOWNLOADABLE.
     */
    private IssueModel markPurchased(String pubId,
                                     String issueId,
                                     int productId,
                                     List transactions) {
        IssueModel selected = presenter.findIssue(pubId, issueId);
        if (selected != null && selected.matchesIds(pubId, issueId)) {
            List active = new ArrayList<IssueModel>(1);
            selected.setIssueNumber(productId);
            active.add(selected);
            PurchaseStateResolver r =
                    new PurchaseStateResolver(configuration,
                            new PurchasedTransactionList(transactions));
            r.refresh(active, new ArrayList<>());

            if (selected.getDownloadState().equals(PurchaseType.DOWNLOADABLE)) {
                return selected;
            }
        }
        return null;
    }

    private IssueModel readPurchase(Intent intent) {
        String publicationId = intent.getStringExtra("PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId");
        String issueId = intent.getStringExtra("PaywallTransactionUpdatedReceiver.issuePurchasedIssueId");
        // A missing product id reads as 0.
        int productId = intent.getIntExtra("PaywallTransactionUpdatedReceiver.issuePurchasedProductId", 0);
        // Both ids are needed; without either, the billing store is not queried and the broadcast
        // is ignored.
        if (publicationId != null && issueId != null) {
            List transactions = billing.getTransactions();
            return markPurchased(publicationId, issueId, productId, transactions);
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel purchased = readPurchase(intent);
        if (purchased != null) {
            purchased.setDownloadState(PurchaseType.DOWNLOADABLE);
            // The issue opens in whatever activity PPApplication reports as current when the
            // broadcast arrives.
            FragmentActivity activity = PPApplication.getCurrentActivity();
            presenter.openAfterPurchase(activity, purchased);
        }
    }

    /**
     * Implemented by IssuePresenter2; findIssue decides which issue a purchase can apply to.
     */
    public interface Callback {
        IssueModel findIssue(String publicationId, String issueId);
        void openAfterPurchase(FragmentActivity activity, IssueModel selectedIssue);
    }
}
