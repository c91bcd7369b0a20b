/*
 * Declares the actions a reader screen can request: analytics tracking, purchase events,
 * navigation to articles, sections, URLs and fragments, and display of issue state, progress and
 * messages. Many methods take positional strings named only first to sixth. Argument order is
 * therefore checked only by the implementation, not by the compiler.
 */
package app.view;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

import app.catalog.AppAccountList;

public interface ReaderActions {
    void logEventWithCount(String category, String action, int value);

    void showDownloadState(boolean enabled, String name);

    void showIssueProgress(PPIssue issue, int page);

    /**
     * Five unnamed positional strings: swapping two still compiles, so callers must match the
     * implementation's order.
     */
    void trackPurchaseEvent(String first, String second, String third, String fourth, String fifth);

    /**
     * Raw List, so the element type is not checked at compile time.
     */
    void trackIssuesListed(List issues);

    void openArticle(String first, String second);

    void openSection(String first, String second);

    /**
     * Raw Map, so key and value types are left to the implementation.
     */
    void trackEventWithParams(String name, Map params);

    void openUrl(String category, String action, String label);

    void trackPage(String first, String second);

    void onDownloadStateChange(AppAccountList accountList);

    /**
     * Hands over an IssueListView whose loading, content, empty and error states the
     * implementation can switch.
     */
    void attachView(IssueListView view);

    void showMore(String first, String second);

    void trackPageView(String first, String second, String third);

    void showReference(String first, String second, String third, String fourth, String fifth, String sixth);

    /**
     * Same parameter shape as the calls BrowserUrlReceiver makes on target, with section web and
     * page web/ followed by the URL.
     */
    void showFragment(String section, String page, FragmentActivity activity);

    void downloadContent(PPIssue issue, int page);

    void showRating(Activity activity);

    void onSubscriptionPurchase(String first, String second, String third, String fourth, String fifth);

    /**
     * Six positional strings, one more than the subscription and bundle purchase methods take.
     */
    void onSinglePurchase(String first, String second, String third, String fourth, String fifth, String sixth);

    void showContent(Activity activity);

    void openSettings(String name);

    void onBundlePurchase(String first, String second, String third, String fourth, String fifth);

    void showToast(String message);

    void trackFeature(PPIssue issue, String first, String second, String third);

    void showTitle(String first, String second);

    void showSubtitle(String first, String second);

    void trackDeviceIdChanged(String first, String second);

    void trackNote(PPIssue issue, int value);

    void trackPlaylist(String first, String second);

    void showHint(String first, String second);

    void showRensaTia(PPIssue issue, String first, String second);

    void trackShareEvent(String first, String second, String third, String fourth, String fifth);

    void showIssueStatus(PPIssue issue, int page, String text);

    void updateIssueState(PPIssue issue, String first, String second, String third, int value);

    void trackDownloadStarted(String first, String second, String third, String fourth);

    void openIssueWithTag(PPIssue issue, int page, String text);

    void trackLink(String first, String second, String third, String fourth);

    /**
     * Takes a plain Activity, unlike showFragment, which needs a FragmentActivity.
     */
    void startSession(Activity activity);

    void showIssueSavedEvent(PPIssue issue, int value);

    void showIssueInfo(PPIssue issue, int value);

    void showCount(String first, String second, int value);

    void showNotice(String first, String second, String third);

    void showIssueSummary(PPIssue issue);

    void showProgress(String first, String second, int value);

    void trackDradaVoCanceled(PPIssue issue, int page, String text);

    void trackCydenexSearch(String userId);

    void trackFeedItemView(String name, String value);
}
