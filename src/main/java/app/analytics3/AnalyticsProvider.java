package app.analytics3;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Map;

import app.catalog.AppAccountList;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * One analytics back end as the dispatcher sees it. Every event has a hook that does nothing
 * here; a provider overrides the events its back end records.
 */
public abstract class AnalyticsProvider {

    /** Whether the provider records events of the given category; all of them by default. */
    public boolean acceptsEvent(String category) {
        return true;
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void trackAppFirstInstall() {
    }

    public void trackEvent(String category, String value) {
    }

    public void trackSimpleEvent(String category, String value) {
    }

    public void trackAction(String action, Map params) {
    }

    public void trackPage(String category, String value) {
    }

    public void trackCount(String category, String value, int count) {
    }

    public void trackProgress(String category, String value, int count) {
    }

    public void trackLink(String category, String value, String text, String label) {
    }

    public void trackScreenView(String screenName, FragmentActivity activity) {
    }

    public void trackScreenName(String screenName) {
    }

    public void trackPageView(String path, String title, String category) {
    }

    public void trackCydenexSearch(String value) {
    }

    public void trackPdfSearch(String service, String action, String actionType) {
    }

    public void trackRedeemCoupon(boolean connected, String value) {
    }

    public void trackDeviceIdChanged(String message, String deviceId) {
    }

    public void trackSsoStatusUser(AppAccountList session) {
    }

    public void trackBookmarkSaved(String business, String service, int count) {
    }

    public void trackIssuesListed(List issues) {
    }

    public void trackIssueInteraction(PPIssue issue, String category, String value, String text, int count) {
    }

    public void trackIssueRead(PPIssue issue, int page) {
    }

    public void startIssueRead(PPIssue issue, int page, String value) {
    }

    public void recordDownloadRequest(PPIssue issue) {
    }

    public void trackDownloadStarted(String category, String title, String url, String pubName) {
    }

    public void trackNote(PPIssue issue, int page) {
    }

    public void trackHighlight(PPIssue issue, int page) {
    }

    public void trackCopy(PPIssue issue, int page) {
    }

    public void trackTextToSpeechStarted(PPIssue issue, int page) {
    }

    public void trackFeature(PPIssue issue, String type, String name, String value) {
    }

    public void trackDradaVoFailed(PPIssue issue, String type, String value) {
    }

    public void trackDradaVoCanceled(PPIssue issue, int bytesSent, String reason) {
    }

    public void trackDradaVoCompleted(PPIssue issue, int bytesSent, String type) {
    }

    public void trackAdvRequest(String value, String url) {
    }

    public void trackAdvImpression(String value, String url) {
    }

    public void trackAdvClick(String value, String url) {
    }

    public void trackAdvError(String value, String url) {
    }

    public void trackHtml5Overlay(String pubId, String issueId, String url) {
    }

    public void trackFeedItemShare(String title, String url) {
    }

    public void trackFeedItemView(String title, String url) {
    }

    public void trackPurchaseEvent(String business, String service, String actionType, String actionSubType,
                                   String actionName) {
    }

    public void trackPurchaseFull(String business, String service, String actionType, String actionSubType,
                                  String actionName, String extraParams) {
    }

    public void trackShareEvent(String business, String service, String actionType, String actionSubType,
                                String actionName) {
    }

    public void trackPurchaseDefault(String business, String service, String productType, String actionSubType,
                                     String actionName, String extraParams) {
    }

    public void trackPurchaseSimple(String business, String service, String productType, String actionType,
                                    String actionSubType, String actionName) {
    }

    public void trackCompletedPurchase(String business, String service, String productType, String actionType,
                                       String actionSubType, String actionName, String price) {
    }

    public void trackRecordTransactionFail(String productId, String error) {
    }
}
