/*
 * Bridges archive-screen issue actions to an IssueActions delegate, recording the chosen issue in
 * an ArchiveViewModel and signalling the archive fragment through local broadcasts. The
 * constructor registers a PurchaseReceiver for the purchase-completed action, and destroy
 * unregisters it, so the two calls must be paired. bindModel must run before openIssueAt,
 * findIssue, showTableOfContents or updateDetailInfo, because those use the view model without a
 * null check; only openIssue tolerates an unbound model. pause and onResume broadcast the archive
 * activate action with false and true.
 */
package app.home3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.ralsavia.PPApplication;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveSingleItemOptionsDialogFragment;
import com.ralsavia.reader.model.IssueModel;
import app.viewmodel.ArchiveViewModel;

public class ArchiveActionsHandler implements IssueActionListener, PurchaseReceiver.Callback {

    private final IssueActions listener;
    private ArchiveViewModel archiveModelHolder;
    private final LocalBroadcastManager broadcastManager;
    private final PurchaseReceiver receiver;

    public ArchiveActionsHandler(IssueActions listener, AppConfiguration configuration, TransactionStore transactionStore, LocalBroadcastManager broadcastManager) {
        this.listener = listener;
        this.broadcastManager = broadcastManager;
        receiver = new PurchaseReceiver(this, configuration, transactionStore);
        // Registration happens at construction, not on bind, so the receiver stays live from here
        // until destroy is called.
        broadcastManager.registerReceiver(receiver, new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"));
    }

    private void sendActivateBroadcast() {
        Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", true);
        broadcastManager.sendBroadcast(intent);
    }

    private void sendDeactivateBroadcast() {
        Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", false);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void openIssueAt(FragmentActivity activity, IssueModel item, int position) {
        // The selection is stored before delegating, so the view model already holds the issue
        // when the delegate acts on it.
        archiveModelHolder.setSelectedIssue(item);
        listener.openIssueAt(activity, item, position);
    }

    @Override
    public IssueModel findIssue(String userId, String appId) {
        // Only the currently selected issue is checked. Null comes back both when nothing is
        // selected and when the selected issue does not match the ids, even if some other issue
        // would.
        IssueModel current = archiveModelHolder.getSelectedIssue().getValue();
        if(current != null && current.matchesIds(userId, appId)){
            return current;
        }
        return null;
    }

    @Override
    public void startDownload(FragmentActivity activity, IssueModel item) {

    }

    @Override
    public void destroy() {
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onIssueDetails(FragmentActivity activity, IssueModel item) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ArchiveSingleItemOptionsDialogFragment fragment = new ArchiveSingleItemOptionsDialogFragment();
        Bundle data = new Bundle();
        // The issue reaches the dialog as a parcelable argument, so it is restored along with the
        // fragment's arguments when the dialog is recreated.
        data.putParcelable("paperlitsp.issuemodel", item);
        fragment.setArguments(data);
        fragment.show(fragmentManager, "ArchiveOptionsDialogFragment");
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel item) {
        // Unlike the other forwarding methods, this one checks both the view model and the
        // delegate, so it can run before bindModel.
        if (archiveModelHolder != null) {
            archiveModelHolder.setSelectedIssue(item);
        }
        if (listener != null) listener.openIssue(activity, item);
    }

    @Override
    public void openAfterPurchase(FragmentActivity context, IssueModel item) {
        // The activity passed in is not used; the issue opens on the activity PPApplication
        // reports as current.
        FragmentActivity activity = PPApplication.getCurrentActivity();
        openIssue(activity, item);
    }

    public void bindModel(ArchiveViewModel holder) {
        this.archiveModelHolder = holder;
        // Binding replays the model's current selection through updateDetailInfo. That writes it
        // back to the model and pushes it to the delegate, as null if nothing is selected yet.
        updateDetailInfo(archiveModelHolder.getSelectedIssue().getValue());
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel item) {
        archiveModelHolder.setSelectedIssue(item);
        listener.showTableOfContents(activity, item);
    }

    @Override
    public void updateDetailInfo(IssueModel issue) {
        archiveModelHolder.setSelectedIssue(issue);
        listener.updateDetailInfo(issue);
    }

    @Override
    public void pause() {
        sendDeactivateBroadcast();
    }

    @Override
    public void purchaseIssue(FragmentActivity context, IssueModel item) {
        // do nothing
    }

    @Override
    public void onResume(Context context) {
        sendActivateBroadcast();
    }
}
