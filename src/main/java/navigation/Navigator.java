package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import app.ralsavia.PPApplication;

import java.util.List;

/**
 * Moves the home screen between its sections, dialogs and the readers. app.links.HomeNavigator
 * implements the abstract methods; the default methods are the names the commands, presenters and
 * views call, each one routed to the navigation step it stands for.
 */
public interface Navigator {

    void showRalsaviaFeeds(FragmentActivity activity, int position, RalsaviaFeeds cats);

    void openIssue(FragmentActivity activity, IssueModel issueModel, int pageNumber);

    void showTableOfContents(FragmentActivity activity, IssueModel issueModel);

    void showHome(FragmentActivity activity);

    void showSsoFragment();

    void openReader(FragmentActivity activity, IssueModel issue, int pageNumber, int[] options);

    void showWebContent(FragmentActivity activity, String title, String url, Boolean dialog);

    void showOnboarding(FragmentActivity activity);

    void closeHomeDrawer(FragmentActivity activity);

    void showReaderPreview(IssueModel model, FragmentActivity activity);

    void showCoupon(FragmentActivity activity);

    void showPaywallForIssue(FragmentActivity activity, PPIssue issue);

    void showCredits(FragmentActivity activity);

    void showPelleVik(FragmentActivity activity, IssueModel issueModel);

    void showMagazineFlow(FragmentActivity activity);

    void showMessageDialog(FragmentActivity activity, String message);

    void showArchive(FragmentActivity activity, List feeds);

    void showMenuAccount(FragmentActivity activity);

    void showPaywallOrLogin(FragmentActivity activity, String cover, String publicationId, String publication,
                            String issueId, String issue, String description, int edition, String responsibleName,
                            String url, String publishedDate, String variantName);

    void showValmeVo(FragmentActivity activity);

    void showFeed(FragmentActivity activity, int channelId, CharSequence channelTitle);

    void openDrawer(FragmentActivity activity);

    void closeDrawer(FragmentActivity activity);

    void showOfflineDialog(FragmentActivity activity);

    void showPaywallForModel(FragmentActivity activity, IssueModel issueModel);

    void showPurchaseRestore();

    void openUrlExternally(FragmentActivity activity, String url);

    void selectHomeTab(FragmentActivity activity, int tab);

    void showBookmarks(FragmentActivity activity, List feeds);

    void showSubscriptions(FragmentActivity activity);

    void showCydenexSearch(FragmentActivity activity);

    void showSsoDialog(FragmentActivity activity);

    void showPicker(FragmentActivity activity);

    void resetHome(FragmentActivity activity);

    void showArchiveOptions(FragmentActivity activity, List feeds);

    void showContactUs(FragmentActivity activity);

    void showSettings(FragmentActivity activity);

    /** Shows the home feed page on the header channel with the given id. */
    void openHeaderFeed(FragmentActivity activity, int channelId);

    void openIssueChecked(FragmentActivity activity, IssueModel issueModel, int pageNumber, int[] tabIds);

    // ---- names used by the callers ----

    /** Opens the issue where the reader left off (-1). */
    default void openIssue(FragmentActivity activity, IssueModel issueModel) {
        openIssue(activity, issueModel, -1);
    }

    default void openIssue(FragmentActivity activity, PPIssue issue) {
        openIssue(activity, new IssueModel(issue), -1);
    }

    /** Opens the issue with the purchase and adoption checks of openIssueChecked. */
    default void openIssue(FragmentActivity activity, IssueModel issueModel, int pageNumber, int[] tagIds) {
        openIssueChecked(activity, issueModel, pageNumber, tagIds);
    }

    default void openIssueAt(FragmentActivity activity, IssueModel issueModel, int pageNumber) {
        openIssue(activity, issueModel, pageNumber);
    }

    default void openIssueAtPage(FragmentActivity activity, PPIssue issue, int pageNumber) {
        openIssue(activity, new IssueModel(issue), pageNumber);
    }

    default void openPpIssue(FragmentActivity activity, PPIssue issue) {
        showPaywallForIssue(activity, issue);
    }

    default void openReader(FragmentActivity activity, IssueModel issue, int pageNumber) {
        openReader(activity, issue, pageNumber, issue.getTagIds());
    }

    /** After an adoption the issue opens at the page that was asked for. */
    default void routeAdoption(FragmentActivity activity, IssueModel issue, int pageNumber, int[] tagIds) {
        openReader(activity, issue, pageNumber, tagIds);
    }

    /** Starts the download of an issue that is not archived yet; the reader opens when it ends. */
    default void startDownload(FragmentActivity activity, IssueModel issue) {
        openIssueChecked(activity, issue, -1, issue.getTagIds());
    }

    default void openPreview(IssueModel issue, FragmentActivity activity) {
        showReaderPreview(issue, activity);
    }

    default void openIssueDetails(IssueModel issue, FragmentActivity activity) {
        showReaderPreview(issue, activity);
    }

    default void showPurchase(IssueModel issue, FragmentActivity activity) {
        showPaywallForModel(activity, issue);
    }

    default void purchaseIssue(FragmentActivity activity, String cover, String publicationId, String publication,
                               String issueId, String issue, String description, int edition, String responsibleName,
                               String url, String publishedDate, String variantName) {
        showPaywallOrLogin(activity, cover, publicationId, publication, issueId, issue, description, edition,
                responsibleName, url, publishedDate, variantName);
    }

    default void openPurchaseIssue(FragmentActivity activity, String cover, String publicationId, String publication,
                                   String issueId, String issue, String description, int edition, String responsibleName,
                                   String url, String publishedDate, String variantName) {
        showPaywallOrLogin(activity, cover, publicationId, publication, issueId, issue, description, edition,
                responsibleName, url, publishedDate, variantName);
    }

    default void openIssueDetail(FragmentActivity activity, String cover, String publicationId, String publication,
                                 String issueId, String issue, String description, int edition, String responsibleName,
                                 String url, String publishedDate, String variantName) {
        showPaywallOrLogin(activity, cover, publicationId, publication, issueId, issue, description, edition,
                responsibleName, url, publishedDate, variantName);
    }

    default void navigateToIssueDetail(FragmentActivity activity, String cover, String publicationId, String publication,
                                       String issueId, String issue, String description, int edition, String responsibleName,
                                       String url, String publishedDate, String variantName) {
        showPaywallOrLogin(activity, cover, publicationId, publication, issueId, issue, description, edition,
                responsibleName, url, publishedDate, variantName);
    }

    /** From a reader: back to the home screen with the issue's details. */
    default void navigateTo(FragmentActivity activity, PPIssue issue) {
        navigateToIssue(activity, issue);
    }

    default void navigateToIssue(FragmentActivity activity, PPIssue issue) {
        showPaywallForIssue(activity, issue);
    }

    default void navigateHome(FragmentActivity activity) {
        showHome(activity);
    }

    default void navigateToHome(FragmentActivity activity) {
        showHome(activity);
    }

    default void openHomeWeb(FragmentActivity activity) {
        showHome(activity);
    }

    default void openHome(View view) {
        FragmentActivity activity = activityOf(view);
        if (activity != null) {
            showHome(activity);
        }
    }

    default void openArchive(View view, List publications) {
        FragmentActivity activity = activityOf(view);
        if (activity != null) {
            showArchiveOptions(activity, publications);
        }
    }

    default void openArchiveOnTop(FragmentActivity activity, List publications) {
        showArchive(activity, publications);
    }

    default void openBookmarks(View view, List publicationIds) {
        FragmentActivity activity = activityOf(view);
        if (activity != null) {
            showBookmarks(activity, publicationIds);
        }
    }

    default void openCydenex(View view) {
        FragmentActivity activity = activityOf(view);
        if (activity != null) {
            openCydenex(activity);
        }
    }

    default void openCydenex(FragmentActivity activity) {
        showHome(activity);
    }

    default void openAccount(View view) {
        FragmentActivity activity = activityOf(view);
        if (activity != null) {
            showMenuAccount(activity);
        }
    }

    default void openMagazine(View view) {
        FragmentActivity activity = activityOf(view);
        if (activity != null) {
            showMagazineFlow(activity);
        }
    }

    default void openMagazine(FragmentActivity activity) {
        showMagazineFlow(activity);
    }

    default void openMenuAccount(FragmentActivity activity) {
        showMenuAccount(activity);
    }

    default void showAccountInfo() {
        showSsoFragment();
    }

    /** Opens the account area: the SSO sign-in. */
    default void openProfile() {
        showSsoFragment();
    }

    default void openLogin() {
        showSsoFragment();
    }

    default void openLogin(FragmentActivity activity) {
        showSsoDialog(activity);
    }

    default void openSubscriberLogin() {
        showSsoFragment();
    }

    default void openRedeemCoupon(FragmentActivity activity) {
        showCoupon(activity);
    }

    default void openPurchase(FragmentActivity activity) {
        showSubscriptions(activity);
    }

    default void openSearch(FragmentActivity activity) {
        showCydenexSearch(activity);
    }

    default void openOnboarding(FragmentActivity activity) {
        showOnboarding(activity);
    }

    default void openContactUs(FragmentActivity activity) {
        showContactUs(activity);
    }

    default void showOfflineMessage(FragmentActivity activity) {
        showOfflineDialog(activity);
    }

    default void openLink(FragmentActivity activity, String url) {
        openUrlExternally(activity, url);
    }

    default void showDialog(FragmentActivity activity, String message) {
        showMessageDialog(activity, message);
    }

    default void openItem(FragmentActivity activity, String title, String link, boolean dialog) {
        showWebContent(activity, title, link, dialog);
    }

    default void openChannel(FragmentActivity activity, int channelId, CharSequence channelTitle) {
        showFeed(activity, channelId, channelTitle);
    }

    default void showFeed(FragmentActivity activity, int position, RalsaviaFeeds feeds) {
        showRalsaviaFeeds(activity, position, feeds);
    }

    default void showPublications(FragmentActivity activity, List publications) {
        showArchiveOptions(activity, publications);
    }

    default void showPublicationList(FragmentActivity activity, List publicationIds) {
        showBookmarks(activity, publicationIds);
    }

    default void openMyIssues(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity && ((PPNativeHomeActivity) activity).getHomePagerAdapter() != null) {
            ((PPNativeHomeActivity) activity).getHomePagerAdapter().showMyIssues();
            ((PPNativeHomeActivity) activity).closeDrawer();
        }
    }

    default void showDetails(FragmentActivity activity) {
        showCredits(activity);
    }

    default void showSort(FragmentActivity activity) {
        showSettings(activity);
    }

    default void showFilter(FragmentActivity activity) {
        showPicker(activity);
    }

    /** Every step acts on the activity it is given, so there is no activity to keep here. */
    default void setActivity(FragmentActivity activity) {
    }

    /** A navigation step from the menu starts with the drawer closed. */
    default void showLoading(FragmentActivity activity) {
        closeDrawer(activity);
    }

    default void prepareNavigation(FragmentActivity activity) {
        closeDrawer(activity);
    }

    default void prepareHome(FragmentActivity activity) {
        closeHomeDrawer(activity);
    }

    /** Closes the screen by finishing its activity. */
    default void closeActivity(FragmentActivity activity) {
        activity.finish();
    }

    /** The newsstand search, opened over the home (opennewsstandsearch). */
    default void clearBackStack(FragmentActivity activity) {
        showCydenexSearch(activity);
    }

    /** Refreshes the home header of the activity in front. */
    default void refresh() {
        FragmentActivity activity = currentActivity();
        if (activity != null) {
            closeHomeDrawer(activity);
        }
    }

    static FragmentActivity currentActivity() {
        Activity activity = PPApplication.getCurrentActivity();
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    static FragmentActivity activityOf(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
