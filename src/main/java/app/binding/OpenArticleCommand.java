/*
 * Opens page 0 of the first issue of the first publication. execute shows the waiting dialog and
 * takes the cached publication list, or else waits for it asynchronously. It then fetches that
 * publication's issues and follows a READ link for the first issue. onPublications hands on to the
 * issue fetch; every other callback dismisses the dialog.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.catalog.Issue;
import app.catalog.IssueList;
import app.catalog.PublicationList;
import app.home2.NavigationHub;
import app.links.RalsaviaLink;
import app.reader2.IssueController;
import app.reader2.IssueController.IssueControllerCallback;
import errors.BillingError;
import category.CategoryAdapter;
import navigation.Navigator;

import java.net.URISyntaxException;
import java.util.List;

public class OpenArticleCommand extends ActivityCommand {

    Navigator navigator;

    IssueController issueRepository;

    CategoryAdapter contentLoader;

    OpenArticleCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeLoginPanel(this);
    }

    @Override
    public void execute() {
        loadAndOpenArticle();
    }

    private void loadAndOpenArticle() {
        showWaitingDialog();

        PublicationList category = contentLoader.getPublicationListSync();
        if (category != null) {
            openArticle(category);
        } else {
            // With no cached list, an onPublicationsChanged result only closes the dialog and
            // opens nothing.
            contentLoader.getPublicationListAsync(new CategoryAdapter.PublicationListCallback() {

                @Override
                public void onError(BillingError result) {
                    dismissWaitingDialog();
                }

                @Override
                public void onPublications(PublicationList category) {
                    openArticle(category);
                }

                @Override
                public void onPublicationsChanged(PublicationList category) {
                    dismissWaitingDialog();
                }
            });
        }
    }

    private void openArticle(final PublicationList category) {
        // The list must hold at least one publication, because its first id chooses which issues
        // are fetched.
        String id = category.getFirstPublicationId();
        issueRepository.fetch(id, new IssueControllerCallback() {
            @Override
            public void onEmpty() {
                dismissWaitingDialog();
            }

            @Override
            public void onReset() {
                dismissWaitingDialog();
            }

            @Override
            public void onError(BillingError reason) {
                dismissWaitingDialog();
            }

            @Override
            public void onIssuesLoaded(String tag, IssueList list, List models) {
                // Index 0 picks the first loaded issue. For publication p1 and issue i9, the link
                // is READ/p1/i9/0.
                Issue first = list.getIssue(0);
                try {
                    String uri = String.format("ralsavia://READ/%s/%s/%s",
                            first.getPublicationId(),
                            first.getIssueId(),
                            0);
                    RalsaviaLink.create(activity, uri).open().execute();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Runs whether the link opened or failed to parse, so the dialog closes either
                // way.
                dismissWaitingDialog();
            }

            @Override
            public void onIssuesUpdated(String tag, IssueList list, List models) {
                // A later update only closes the dialog; it does not open the newer list.
                dismissWaitingDialog();
            }
        });
    }
}
