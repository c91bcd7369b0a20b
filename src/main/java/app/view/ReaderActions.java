package app.view;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

import app.catalog.AppAccountList;

/**
 * Tracking and lifecycle hooks used for analytics. The parameters named first through sixth carry
 * no meaning in their names, so callers must keep to the order the implementation expects.
 */
public interface ReaderActions {
    void trackCountedEvent(String category, String action, int value);

    void trackToggle(boolean enabled, String name);

    void trackIssuePageView(PPIssue issue, int page);

    void trackPurchase(String first, String second, String third, String fourth, String fifth);

    void trackIssueList(List issues);

    void trackSearch(String first, String second);

    void trackShare(String first, String second);

    void trackEventWithParams(String name, Map params);

    void trackEvent(String category, String action, String label);

    void trackLogin(String first, String second);

    void setAccountList(AppAccountList accountList);

    void setIssueListView(IssueListView view);

    void trackLogout(String first, String second);

    void trackNavigation(String first, String second, String third);

    void trackPurchaseCompleted(String first, String second, String third, String fourth, String fifth, String sixth);

    /**
     * Records a page view; the section and page strings are passed through unchanged, and the
     * browser receiver uses "web" and "web/" followed by the URL.
     */
    void trackPage(String section, String page, FragmentActivity activity);

    void trackIssuePageZoom(PPIssue issue, int page);

    /**
     * Lifecycle hooks; the implementation can use them to track which activity is current.
     */
    void onActivityStarted(Activity activity);

    void trackPurchaseStarted(String first, String second, String third, String fourth, String fifth);

    void trackPurchaseFailed(String first, String second, String third, String fourth, String fifth, String sixth);

    void onActivityStopped(Activity activity);

    void trackScreen(String name);

    void trackSubscription(String first, String second, String third, String fourth, String fifth);

    void trackError(String message);

    void trackIssueAction(PPIssue issue, String first, String second, String third);

    void trackNotificationOpened(String first, String second);

    void trackLinkClicked(String first, String second);

    void trackVideoPlayed(String first, String second);

    void trackDradaVoStarted(PPIssue issue, int value);

    void trackAudioPlayed(String first, String second);

    void trackGalleryOpened(String first, String second);

    void trackIssueLinkClicked(PPIssue issue, String first, String second);

    void trackRestore(String first, String second, String third, String fourth, String fifth);

    void trackIssuePageShared(PPIssue issue, int page, String text);

    void trackIssueContent(PPIssue issue, String first, String second, String third, int value);

    void trackRegistration(String first, String second, String third, String fourth);

    void trackIssueBookmark(PPIssue issue, int page, String text);

    void trackArticleView(String first, String second, String third, String fourth);

    void onActivityResumed(Activity activity);

    void trackDradaVoCompleted(PPIssue issue, int value);

    void trackIssueDeleted(PPIssue issue, int value);

    void trackRating(String first, String second, int value);

    void trackCampaign(String first, String second, String third);

    void trackIssueOpened(PPIssue issue);

    void trackScroll(String first, String second, int value);

    void trackIssueVideo(PPIssue issue, int page, String text);

    /**
     * These set user-level properties rather than record events.
     */
    void setUserId(String userId);

    void setUserProperty(String name, String value);
}
