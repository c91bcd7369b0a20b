/*
 * Opens the current issue at its saved page, or the latest issue when there is no current issue.
 * The current issue comes from the configuration for this device's display metrics and display
 * type. If it has a publication id, the saved page is read from CurrentPagesDbHelper and a READ
 * link is followed; otherwise an OPENLATESTISSUE link is followed. A link parse failure is only
 * printed.
 */
package app.binding;

import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import app.catalog.Issue;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.links.RalsaviaLink;
import app.ralsavia.PPApplication;
import app.reader2.ArticleDownloader;
import app.reader2.IssueController;
import com.ralsavia.reader.util.CurrentPagesDbHelper;
import navigation.Navigator;

import java.net.URISyntaxException;

public class OpenCurrentIssueCommand extends ActivityCommand {

    IssueController issueController;

    ArticleDownloader articleDownloader;

    Navigator navigator;

    AppConfiguration configuration;

    OpenCurrentIssueCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeSharePanel(this);
    }

    @Override
    public void execute() {
        // On this path loadCurrentIssue runs twice, once in hasCurrentIssueId and again in
        // openIssueAtPage.
        if (hasCurrentIssueId()) {
            openIssueAtPage();
        } else {
            openLatestIssueLink();
        }
    }

    private void openLatestIssueLink() {
        try {
            String uri = String.format("ralsavia://OPENLATESTISSUE");
            RalsaviaLink.create(activity, uri).open().execute();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private boolean hasCurrentIssueId() {
        // Assumes getCurrentIssue never returns null, because a null result throws here.
        Issue issue = loadCurrentIssue();
        return issue.getPublicationId() != null;
    }

    private Issue loadCurrentIssue() {
        DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        PPApplication.DisplayType displayType = PPApplication.getDisplayType();
        return configuration.getCurrentIssue(metrics, displayType);
    }

    private void openIssueAtPage() {
        Issue issue = loadCurrentIssue();
        CurrentPagesDbHelper helper = new CurrentPagesDbHelper();
        int savedPageNumber = helper.getSavedPageNumber(
                issue.getIssueId(),
                issue.getPublicationId());

        try {
            // For publication p1, issue i9 and saved page 12, this builds READ/p1/i9/12.
            String uri = String.format("ralsavia://READ/%s/%s/%s",
                    issue.getPublicationId(),
                    issue.getIssueId(),
                    savedPageNumber);
            RalsaviaLink.create(activity, uri).open().execute();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
