/*
 * Turns a choice of issue into navigation: opening it, sending it to purchase, restoring a
 * consumable purchase, showing its table of contents or starting its download. Routing depends on
 * the issue's PurchaseType, and most of the work is handed to the Navigator. The detail panel is
 * never touched directly; hideDetailView and updateDetailInfo post local broadcasts on the stored
 * Context instead.
 */
package app.home3;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.home2.BillingRestoreHandler;
import app.issue.PurchaseType;
import app.telemetry.StringUtils;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.PPUtilities;
import navigation.Navigator;

public class IssueActions {

    private Context context;
    private Navigator navigator;

    public IssueActions(Context context, Navigator navigator) {
        this.context = context;
        this.navigator = navigator;
    }

    public void openIssue(FragmentActivity activity, IssueModel issue) {
        // Passes -1 as the target page, which openIssueAt forwards unchanged to the navigator.
        openIssueAt(activity, issue, -1);
    }

    /**
     * Three-way choice on the download state: a downloadable issue opens, a CONSUMABLE one starts
     * a billing restore, and any other state goes to the purchase flow with the issue's fields.
     */
    public void openIssueAt(FragmentActivity owner, IssueModel issue, int targetPage) {
        if (issue.getDownloadState().isDownloadable()) {
            if (navigator != null) {
                navigator.openIssueAt(owner, issue, targetPage);
            }
        } else if (issue.getDownloadState().equals(PurchaseType.CONSUMABLE)) {
            BillingRestoreHandler restore = new BillingRestoreHandler(owner, issue);
            restore.startRestore();
        } else  {
            // A missing cover URI is sent as an empty string rather than null.
            navigator.purchaseIssue
                    (
                        owner,
                        (issue.getCoverUri() != null ? issue.getCoverUri().toString() : ""),
                        issue.getPublicationId(),
                        issue.getPublicationUrl(),
                        issue.getIssueId(),
                        issue.getIssueName(),
                        issue.getPublicationName(),
                        issue.getIssueNumber(),
                        issue.getIssueUrl(),
                        issue.getTableOfContentsUrl(),
                        PPUtilities.formatDateTime(issue.getPublishedDate()),
                        issue.getProductId()
                    );
        }
    }

    /**
     * Only a featured issue that is not yet downloadable shows the purchase screen; every other
     * issue goes through openIssue, which checks the state again. Nothing happens when no
     * navigator is set.
     */
    public void onIssueClicked(FragmentActivity owner,
                               IssueModel selectedIssue) {

        PurchaseType downloadState = selectedIssue.getDownloadState();

        if (navigator != null) {
            // Featured issues that are not downloadable yet go to the purchase screen
            if (!downloadState.isDownloadable() && selectedIssue.isFeatured()) {
                navigator.showPurchase(selectedIssue, owner);
            } else {
                openIssue(owner, selectedIssue);
            }
        }
    }

    public void showTableOfContents(FragmentActivity owner, IssueModel selectedIssue) {
        // The dialog is built only when the issue has a non-empty gallery URL, and shown only when
        // an owner activity is given.
        if (!StringUtils.isEmpty(selectedIssue.getGalleryUrl())) {
            SPTableOfContentsDialogFragment tocFragment = new SPTableOfContentsDialogFragment();
            tocFragment.updateIssue(true, selectedIssue);
            if (owner != null) {
                tocFragment.show(owner.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    public void hideDetailView() {
        Intent intent = new Intent("IssueDetailsFragment.hideDetailView");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void startDownload(FragmentActivity activity, IssueModel issue) {
        navigator.startDownload(activity, issue);
    }

    /**
     * The issue travels as the paperlitsp.issuemodel extra so receivers of the broadcast can
     * refresh their details.
     */
    public void updateDetailInfo(IssueModel issue) {
        Intent intent = new Intent("IssueDetailsFragment.updateDetailInfo");
        intent.putExtra("paperlitsp.issuemodel", issue);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }
}
