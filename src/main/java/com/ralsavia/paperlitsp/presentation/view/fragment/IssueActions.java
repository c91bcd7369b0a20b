package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;
import com.ralsavia.reader.model.IssueModel;

/**
 * Static issue actions of the issue details screen; each one goes through the app's Navigator.
 */
final class IssueActions {

    private IssueActions() {
    }

    /**
     * Starts getting an issue that is not archived yet: the purchase (or login) screen for it, with
     * the same arguments as Navigator.purchaseIssue.
     */
    static void startDownload(FragmentActivity activity, String cover, String publicationId, String publicationUrl,
                              String issueId, String issueName, String publicationName, int issueNumber,
                              String issueUrl, String tableOfContentsUrl, String publishedDate, String productId) {
        NavigationHub.getNavigator().purchaseIssue(activity, cover, publicationId, publicationUrl, issueId, issueName,
                publicationName, issueNumber, issueUrl, tableOfContentsUrl, publishedDate, productId);
    }

    /** Opens a downloadable issue at the given page (-1: the navigator chooses). */
    static void readIssue(FragmentActivity activity, IssueModel issue, int page) {
        NavigationHub.getNavigator().openIssueAt(activity, issue, page);
    }

    static void openPelleVik(FragmentActivity activity, IssueModel issue) {
        NavigationHub.getNavigator().showPelleVik(activity, issue);
    }
}
