/*
 * Opens an issue named by params shaped like cmd/publicationId/issueId/page, parsed once in the
 * constructor. Inside a BaseReaderActivity, it reopens at the page only when the reader already
 * shows that publication and issue. Elsewhere it loads the issue list, then onIssues opens the
 * issue at the page if its download state is downloadable. Otherwise it hands the issue to a
 * restore flow or the purchase screen. The waiting dialog shown at the start is dismissed on each
 * ending path.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.BillingRestoreHandler;
import app.home2.NavigationHub;
import app.issue.PurchaseType;
import app.issues.IssueListLoader;
import app.catalog.IssueList;
import app.transactions.TransactionStore;
import app.reader2.IssueCallback;
import app.reader2.IssueListInteractor;
import app.reader.base.BaseReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPUtilities;
import navigation.Navigator;

import java.util.List;

public class ReadIssueCommand extends ActivityCommand implements IssueCallback {

    Navigator navigator;

    TransactionStore purchaseManager;

    IssueListLoader issueSelector;

    IssueListInteractor issueLoader;

    private FragmentActivity hostActivity;

    private String issueKey;

    private String issueCode;

    private int pageNumber;

    public ReadIssueCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeDownloadsPanel(this);

        hostActivity = activity;
        issueKey = parseIssueKey();
        issueCode = parseIssueCode();
        pageNumber = parseIssuePage();
    }

    @Override
    public void execute() {
        showWaitingDialog();

        // Already inside a reader: only reopen when it shows the requested issue
        if (isHostPurchaseActivity()) {
            PPIssue issue = getCurrentIssue();
            // Both ids must match; otherwise nothing opens and only the dialog is dismissed.
            if (issue.getPublicationId().equals(issueKey) &&
                    issue.getIssueId().equals(issueCode)) {
                IssueModel reloaded = issueSelector.loadSingleIssue(issue);
                openIssueAtPage(reloaded);
            }
            dismissWaitingDialog();
            // Always returns here, so a reader host never reaches the issue loader.
            return;
        }

        // The result comes back through onIssues or onError on this object.
        issueLoader.loadIssues(issueKey, issueCode, this);
    }

    private boolean isHostPurchaseActivity() {
        return hostActivity instanceof BaseReaderActivity;
    }

    private String parseIssueKey() {
        List args = getArgList();
        if (!hasAtLeastTwoParams(args)) {
            // A missing argument gives the text "NULL" rather than null, so later equals calls and
            // the loader receive a real string.
            return "NULL";
        }
        return (String) args.get(1);
    }

    private String parseIssueCode() {
        List args = getArgList();
        if (!hasAtLeastThreeParams(args)) {
            return "NULL";
        }
        return (String) args.get(2);
    }

    private int parseIssuePage() {
        List args = getArgList();
        if (!hasAtLeastFourParams(args)) {
            return 0;
        }
        // "read/p1/i9/x" throws NumberFormatException from the constructor, while "read/p1/i9"
        // gives page 0.
        return Integer.valueOf((String) args.get(3));
    }

    private boolean hasAtLeastTwoParams(List args) {
        return args.size() > 1;
    }

    private boolean hasAtLeastThreeParams(List args) {
        return args.size() > 2;
    }

    private boolean hasAtLeastFourParams(List args) {
        return args.size() > 3;
    }

    private PPIssue getCurrentIssue() {
        return ((BaseReaderActivity) hostActivity).getIssue();
    }

    // IssueCallback

    @Override
    public void onIssues(String publicationId, IssueList list, List saved) {
        openIssue(publicationId, list, saved);
    }

    @Override
    public void onError() {
        dismissWaitingDialog();
    }

    private void openIssue(String publicationId, IssueList list, List saved) {
        // issueCode picks the issue inside the loaded list, and saved is passed on to the
        // selector.
        IssueModel issue = issueSelector.loadIssue(publicationId, list.findIssue(issueCode), saved);
        if (issue.getDownloadState().isDownloadable()) {
            openIssueAtPage(issue);
        } else {
            // When the issue is not downloadable, the home spinner is hidden and the dialog closed
            // before the restore or purchase flow starts.
            if (hostActivity instanceof PPNativeHomeActivity) {
                ((PPNativeHomeActivity) hostActivity).hideLoadingSpinner();
            }

            dismissWaitingDialog();
            launchIssue(issue);
        }
    }

    private void launchIssue(IssueModel issue) {
        // Only a state equal to PurchaseType.CONSUMABLE goes to BillingRestoreHandler. Every other
        // state opens the purchase screen with the issue's details.
        if (issue.getDownloadState().equals(PurchaseType.CONSUMABLE)) {
            new BillingRestoreHandler(hostActivity, issue).startRestore();
        } else {
            navigator.openPurchaseIssue(
                    hostActivity,
                    issue.getCoverUri().toString(),
                    issue.getPublicationId(),
                    issue.getPublicationUrl(),
                    issue.getIssueId(),
                    issue.getIssueName(),
                    "",
                    issue.getIssueNumber(),
                    issue.getIssueUrl(),
                    issue.getTableOfContentsUrl(),
                    PPUtilities.formatDateTime(issue.getPublishedDate()),
                    issue.getProductId());
        }
    }

    private void openIssueAtPage(IssueModel issue) {
        // pageNumber comes from the fourth argument, or is 0 when that argument is absent.
        navigator.openIssueAt(hostActivity, issue, pageNumber);
        dismissWaitingDialog();
    }
}
