/*
 * Forwards reader events such as issue reads, ad views, downloads, purchases and page edits to an
 * AnalyticsTracker client as maps of string values, and for many of them also sets a title on the
 * app instance. Timed events follow a start/finish pairing: a start call stores a timestamp in one
 * of three in-memory pending lists (reads, ad requests, article events) or in a preference-backed
 * set of active downloads, and a later matching call removes that entry and reports the elapsed
 * milliseconds. Several methods build a JSON object and route it through trackEvent, which
 * flattens it into the parameter map. onPause cancels the session timer and records when the pause
 * began. onResume flushes every pending list and schedules a session report two seconds later,
 * which a following onPause can still cancel.
 */
package app.analytics3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.analytics2.PPActiveArticleData;
import app.analytics2.AnalyticsTracker;
import app.analytics2.ArticleUtilsKtKt;
import app.analytics2.IssueRef;
import app.analytics2.ItemKey;
import app.catalog.AppAccountList;
import app.host.AppConfiguration;
import logging.Logger;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPPreferenceStringSetHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RalsaviaAnalyticsProvider extends AnalyticsProvider {

    /**
     * The app instance; it receives setTitle calls before many events are sent.
     */
    private final ReaderHost tracker;
    /**
     * Persistent set of active-download entries, each of the form
     * publicationId/issueId/startTimestamp, kept under the preference name "PPActiveDownloads".
     */
    private final PPPreferenceStringSetHelper activeDownloads;
    private final AnalyticsTracker client;

    /**
     * Time of the pause still awaiting a session report, or -1 when none is pending.
     */
    private long sessionStart = -1;
    /**
     * Replaced on each onResume, because a Timer cannot schedule new tasks once onPause has
     * cancelled it.
     */
    private Timer sessionTimer = new Timer();

    /**
     * Start records for issue reads, ad requests and article events; each entry is removed when
     * its matching finish call reports it.
     */
    private final List pendingReads = new ArrayList<>();
    private final List pendingAdverts = new ArrayList<>();
    private final List pendingEvents = new ArrayList<>();

    /**
     * The issue's content type (pdf, hpub or folio), as stored with the issue.
     */
    private String getIssueType(PPIssue issue) {
        return issue.getEdition();
    }

    public RalsaviaAnalyticsProvider(String gaId, Context context) {
        tracker = PPApplication.requireAppInstance();
        // The cast requires the app instance to be a Context.
        activeDownloads = new PPPreferenceStringSetHelper("PPActiveDownloads", (Context) tracker);
        client = new AnalyticsTracker(gaId, context);
        // When the debug-ui configuration flag is true, finish2 is called on the app instance
        // during construction.
        if (isDebugUi()) {
            tracker.finish2();
        }
    }

    /**
     * Iterates over copies because trackIssueRead, trackAdvImpression and flushPendingEvent remove
     * entries from the live lists, which would break an iterator over them. The clear calls then
     * drop any entries the replays did not remove, for example reads that matched no lookup, so
     * every list is empty afterwards.
     */
    private void flushPending() {
        List reads = new ArrayList(pendingReads);
        List adverts = new ArrayList(pendingAdverts);
        List events = new ArrayList(pendingEvents);

        Iterator it = reads.iterator();
        while (it.hasNext()) {
            IssueRef ref = (IssueRef) it.next();
            // Replaying with the stored position means a read is reported only if that position is
            // above zero and some time has passed since its start.
            trackIssueRead(ref.getIssue(), ref.getPosition());
        }
        pendingReads.clear();

        it = adverts.iterator();
        while (it.hasNext()) {
            ItemKey key = (ItemKey) it.next();
            trackAdvImpression(key.getUrl(), key.getId());
        }
        pendingAdverts.clear();

        it = events.iterator();
        while (it.hasNext()) {
            PPActiveArticleData data = (PPActiveArticleData) it.next();
            flushPendingEvent(data.getType(), data.getTitle(), data.getUrl(), data.getPublicationName());
        }
        pendingEvents.clear();
    }

    private boolean isDebugUi() {
        // Boolean.parseBoolean is true only for "true", ignoring case, so a missing key or any
        // other value leaves the debug UI off.
        String debugUi = AppConfiguration.getInstance().getStringWithDefault("analytics-ralsavia-debug-ui", "false");
        return Boolean.parseBoolean(debugUi);
    }

    /**
     * Shared by trackHighlight, trackNote and trackCopy; all three send a "pdfEdit" event, and
     * only the type value tells them apart.
     */
    private void trackPdfEdit2(PPIssue issue, int pageNum, String type) {
        Logger.debug(
                "PPRalsaviaAnalyticsProvider - trackPdfEdit(): "
                        + type
                        + " "
                        + issue
                        + " page num: "
                        + pageNum);

        Map params = new HashMap();
        params.put(AnalyticsTracker.publicationIdKey, issue.getPublicationId());
        params.put(AnalyticsTracker.issueIdKey, issue.getIssueId());
        params.put(AnalyticsTracker.publicationNameKey, issue.getTitle());
        params.put(AnalyticsTracker.issueNameKey, issue.getIssueNumber());
        params.put(AnalyticsTracker.issueTypeKey, getIssueType(issue));
        params.put(AnalyticsTracker.typeKey, type);
        params.put(AnalyticsTracker.pageIdKey, String.valueOf(pageNum));
        client.trackEventWithParams("pdfEdit", params);
    }

    @Override
    public void trackBookmarkSaved(String pubId, String issueId, int page) {
        Map params = new HashMap();
        params.put(AnalyticsTracker.publicationIdKey, pubId);
        params.put(AnalyticsTracker.issueIdKey, issueId);
        // The page number is sent as a plain decimal string, unlike trackIssueRead, which pads it
        // to three digits.
        params.put(AnalyticsTracker.pageIdKey, String.valueOf(page));
        client.trackEventWithParams("bookmarkSaved", params);
    }

    @Override
    public void trackRedeemCoupon(boolean isLogged, String coupon) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackRedeemCoupon(): " + coupon);
        Map params = new HashMap();
        // The coupon code is sent under the product-id key; isLogged is not placed in the map.
        params.put(AnalyticsTracker.productIdKey, coupon);
        client.trackEventWithParams("redeemCoupon", params);
    }

    @Override
    public void trackTextToSpeechStarted(PPIssue issue, int pageNum) {
        Logger.debug(
                "PPRalsaviaAnalyticsProvider - trackTextToSpeechStarted(): "
                        + issue
                        + " page num: "
                        + pageNum);
        Map params = new HashMap();
        params.put(AnalyticsTracker.publicationIdKey, issue.getPublicationId());
        params.put(AnalyticsTracker.issueIdKey, issue.getIssueId());
        params.put(AnalyticsTracker.publicationNameKey, issue.getTitle());
        params.put(AnalyticsTracker.issueNameKey, issue.getIssueNumber());
        params.put(AnalyticsTracker.issueTypeKey, getIssueType(issue));
        params.put(AnalyticsTracker.pageIdKey, String.valueOf(pageNum));
        client.trackEventWithParams("tts", params);
    }

    @Override
    public void trackAdvClick(String value, String url) {
        Map params = new HashMap();
        params.put(AnalyticsTracker.urlKey, url);
        params.put(AnalyticsTracker.typeKey, value);
        // The title string for this event is built from the literal "[avdClick]" and the value.
        tracker.setTitle(String.format("[avdClick][%s]", new Object[]{value}));
        client.trackEventWithParams("advClick", params);
    }

    @Override
    public void trackFeedItemShare(String title, String url) {
        JSONObject json = new JSONObject();
        try {
            // If a put fails, the stack trace is printed and whatever was already added is still
            // sent through trackEvent.
            json.put(AnalyticsTracker.urlKey, url);
            json.put(AnalyticsTracker.titleKey, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("feedItemShare", json.toString());
    }

    @Override
    public void trackAction(String action, Map params) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackAction(): " + action);
        Map stringParams = new HashMap();
        // A null map sends the action with no parameters. Each value is converted with toString,
        // so a null value inside the map throws NullPointerException before anything is sent.
        if (params != null) {
            Iterator it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                stringParams.put(key, params.get(key).toString());
            }
        }
        client.trackEventWithParams(action, stringParams);
    }

    @Override
    public void trackPdfSearch(String pubId, String issueId, String title) {
        Map params = new HashMap();
        params.put(AnalyticsTracker.titleKey, title);
        params.put(AnalyticsTracker.publicationIdKey, pubId);
        params.put(AnalyticsTracker.issueIdKey, issueId);
        client.trackEventWithParams("pdfSearch", params);
    }

    @Override
    public void trackRecordTransactionFail(String productId, String error) {
        Map params = new HashMap();
        params.put(AnalyticsTracker.productIdKey, productId);
        params.put(AnalyticsTracker.messageKey, error);
        tracker.setTitle("[recordTransactionFail]");
        client.trackEventWithParams("recordTransactionFail", params);
    }

    @Override
    public void trackSsoStatusUser(AppAccountList session) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackSSOStatusUser(): " + session);
        // The session is only written to the debug log; the "login" event carries no parameters.
        Map params = new HashMap();
        client.trackEventWithParams("login", params);
    }

    @Override
    public void trackCompletedPurchase(
            String productId,
            String title,
            String productType,
            String price,
            String priceCurrency,
            String publicationTitle,
            String publicationId) {
        Map params = new HashMap();
        // Only the product id, title, type, price and currency go into the map; the publication
        // title and id arguments are not sent.
        params.put(AnalyticsTracker.productIdKey, productId);
        params.put(AnalyticsTracker.titleKey, title);
        params.put(AnalyticsTracker.typeKey, productType);
        params.put(AnalyticsTracker.priceKey, price);
        params.put(AnalyticsTracker.currencyKey, priceCurrency);
        tracker.setTitle(String.format("[completedPurchase][%s]", new Object[]{price}));
        client.trackEventWithParams("completedPurchase", params);
    }

    @Override
    public void trackHighlight(PPIssue issue, int pageNum) {
        trackPdfEdit2(issue, pageNum, "highlight");
    }

    @Override
    public void trackSimpleEvent(String category, String value) {
        Map params = new HashMap();
        params.put(AnalyticsTracker.urlKey, value);
        tracker.setTitle(String.format("[%s][%s]", new Object[]{category, value}));
        client.trackEventWithParams(category, params);
    }

    @Override
    public void trackPurchaseSimple(
            String productId,
            String title,
            String productType,
            String price,
            String priceCurrency,
            String publicationTitle) {
        // Passes an empty publication id; trackPurchaseDefault below does the same.
        trackCompletedPurchase(productId,
                title,
                productType,
                price,
                priceCurrency,
                publicationTitle,
                "");
    }

    @Override
    public void trackAppFirstInstall() {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackAppFirstInstall()");
        client.trackSimpleEvent(AnalyticsTracker.appInstallationKey);
    }

    @Override
    public void trackScreenView(String contentDescription, FragmentActivity activity) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackScreenView(): " + contentDescription);
        client.trackScreen(contentDescription, activity);
    }

    @Override
    public void trackPurchaseDefault(String productId, String title, String productType, String price, String priceCurrency, String publicationTitle) {
        trackCompletedPurchase(productId, title, productType, price, priceCurrency, publicationTitle, "");
    }

    @Override
    public void trackFeature(PPIssue issue, String type, String name, String value) {
        String issueType = getIssueType(issue);
        Map params = new HashMap();
        params.put(AnalyticsTracker.publicationIdKey, issue.getPublicationId());
        params.put(AnalyticsTracker.issueIdKey, issue.getIssueId());
        params.put(AnalyticsTracker.publicationNameKey, issue.getTitle());
        params.put(AnalyticsTracker.issueNameKey, issue.getIssueNumber());
        params.put(AnalyticsTracker.typeKey, type);
        params.put(AnalyticsTracker.issueTypeKey, issueType);
        String key = AnalyticsTracker.urlKey;
        // Null name or value becomes an empty string, so the url and title keys are always
        // present; name goes under the url key and value under the title key.
        if (name == null) {
            name = "";
        }
        params.put(key, name);
        key = AnalyticsTracker.titleKey;
        if (value == null) {
            value = "";
        }
        params.put(key, value);
        tracker.setTitle(String.format("[feature][%s]", new Object[]{type}));
        client.trackEventWithParams("feature", params);
    }

    @Override
    public void trackAdvError(String value, String url) {
        Map params = new HashMap();
        params.put(AnalyticsTracker.urlKey, url);
        params.put(AnalyticsTracker.typeKey, value);
        // The lookup key has timestamp 0; it removes the request stored by trackAdvRequest only if
        // ItemKey.equals treats the two keys as equal. An error cancels the timing, so no
        // impression is reported for that request later.
        ItemKey item = new ItemKey(url, value, 0);
        pendingAdverts.remove(item);
        tracker.setTitle(String.format("[advError][%s]", new Object[]{value}));
        client.trackEventWithParams("advError", params);
    }

    @Override
    public void trackEvent(String category, String value) {
        // If parsing fails, json stays this empty object, and the recovery step below puts the raw
        // string into it.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(value);
        } catch (JSONException e) {
            Log.w("ReaderApp", "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + category + "; with value: " + value + ". Trying to recover");

            try {
                // A value that is not a JSON object is wrapped whole, so "abc" becomes
                // {"value":"abc"} and is sent as a single parameter named value.
                json.put("value", value);
            } catch (JSONException e1) {
                Log.e("ReaderApp", "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + category + "; with value: " + value + ". Failed to recover", e1);
            }
        }

        try {
            Iterator i = json.keys();
            HashMap params = new HashMap();

            while (i.hasNext()) {
                String key = (String) i.next();
                // getString throws JSONException for a value it cannot return as a string; the
                // catch below then logs and sends nothing for this event.
                params.put(key, json.getString(key));
            }

            tracker.setTitle(String.format("[%s]", new Object[]{category}));
            client.trackEventWithParams(category, params);
        } catch (JSONException e2) {
            Log.e("ReaderApp", "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + category + "; with value: " + value + ". Failed to track", e2);
        }
    }

    @Override
    public void trackDeviceIdChanged(String message, String deviceId) {
        JSONObject json = new JSONObject();

        try {
            json.put(AnalyticsTracker.messageKey, message);
            json.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("androidDeviceIdChanged", json.toString());
    }

    @Override
    public void trackNote(PPIssue issue, int pageNum) {
        trackPdfEdit2(issue, pageNum, "note");
    }

    @Override
    public void trackAdvRequest(String value, String url) {
        // Stores the request time so trackAdvImpression can compute how long the ad took to be
        // shown.
        ItemKey key = new ItemKey(url, value, Calendar.getInstance().getTimeInMillis());
        pendingAdverts.add(key);
    }

    /**
     * Reports an article event even when no matching start exists, with a duration of "0". When a
     * start with the same type and url is pending, the duration comes from its stored timestamp,
     * and that start is removed only after the event is sent. A null publication name leaves that
     * key out.
     */
    public void flushPendingEvent(String category, String title, String url, String pubName) {
        PPActiveArticleData start = null;
        Iterator it = pendingEvents.iterator();

        while (it.hasNext()) {
            PPActiveArticleData item = (PPActiveArticleData) it.next();
            // Only the first pending entry with this type and url is used; any later duplicates
            // stay pending.
            if (item.getType().equals(category) && item.getUrl().equals(url)) {
                start = item;
                break;
            }
        }

        Map params = new HashMap();
        params.put(AnalyticsTracker.urlKey, url);
        params.put(AnalyticsTracker.titleKey, title);
        if (pubName != null) {
            params.put(AnalyticsTracker.publicationNameKey, pubName);
        }

        if (start != null) {
            params.put(AnalyticsTracker.durationMsKey, ArticleUtilsKtKt.getElapsedSinceTimestamp(start));
        } else {
            params.put(AnalyticsTracker.durationMsKey, "0");
        }

        client.trackEventWithParams(category, params);
        if (start != null) {
            pendingEvents.remove(start);
        }
    }

    @Override
    public void trackAdvImpression(String value, String url) {
        // Looks up the pending request with a timestamp-0 key; if there is none, the call does
        // nothing.
        ItemKey key = new ItemKey(url, value, 0);
        int index = pendingAdverts.indexOf(key);
        if (index != -1) {
            // The stored key replaces the lookup key, so the url parameter below comes from the
            // stored request's id, not from the url argument.
            key = (ItemKey) pendingAdverts.remove(index);
            Map params = new HashMap();
            params.put(AnalyticsTracker.urlKey, key.getId());
            params.put(AnalyticsTracker.typeKey, value);
            // Example: a request stored at 1000 ms and shown at 1500 ms gives durationMs "500".
            // The request is removed even when the duration is not positive and nothing is sent.
            long duration = Calendar.getInstance().getTimeInMillis() - key.getTimestamp();
            params.put(AnalyticsTracker.durationMsKey, String.valueOf(duration));
            if (duration > 0) {
                tracker.setTitle(String.format("[advImpression][%s]", new Object[]{value}));
                client.trackEventWithParams("advImpression", params);
            }
        }
    }

    @Override
    public void trackDradaVoFailed(PPIssue issue, String type, String value) {
        String issueType = getIssueType(issue);
        String issueName = issue.getTitle();
        String issueNum = issue.getIssueNumber();
        Map params = new HashMap();
        params.put(AnalyticsTracker.publicationIdKey, issue.getPublicationId());
        params.put(AnalyticsTracker.issueIdKey, issue.getIssueId());
        params.put(AnalyticsTracker.issueTypeKey, issueType);
        // This failure event puts type under the url key and value under the network-type key, and
        // it leaves the active-download entry in place.
        params.put(AnalyticsTracker.urlKey, type);
        params.put(AnalyticsTracker.publicationNameKey, issueName);
        params.put(AnalyticsTracker.issueNameKey, issueNum);
        params.put(AnalyticsTracker.networkTypeKey, value);
        tracker.setTitle("[dradaVoFailed]");
        client.trackEventWithParams("dradaVoFailed", params);
    }

    @Override
    public void trackDradaVoCompleted(PPIssue issue, int byteSent, String type) {
        // Each stored entry must have three slash-separated parts with a numeric third part. The
        // timestamp is parsed before the ids are compared, so one malformed entry throws even when
        // it belongs to another issue.
        Set keys = activeDownloads.getStringSet();
        String publicationId = issue.getPublicationId();
        String issueId = issue.getIssueId();
        String issueNum = issue.getIssueNumber();
        String issueName = issue.getTitle();
        String locale = issue.getLocale();

        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String entry = (String) it.next();
            String[] entryInfos = entry.split("/");
            long timestampStart = Long.parseLong(entryInfos[2]);
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: entry "p1/i9/1000" completed at 6000 ms gives durationMs "5000".
            long duration = currentTime - timestampStart;
            String duration_str = String.valueOf(duration);
            String issueType = getIssueType(issue);
            if (publicationId.equals(entryInfos[0]) && issueId.equals(entryInfos[1]) && duration > 0L) {
                Map params = new HashMap();
                params.put(AnalyticsTracker.publicationIdKey, publicationId);
                params.put(AnalyticsTracker.issueIdKey, issueId);
                params.put(AnalyticsTracker.durationMsKey, duration_str);
                params.put(AnalyticsTracker.publicationNameKey, issueName);
                params.put(AnalyticsTracker.issueNameKey, issueNum);
                params.put(AnalyticsTracker.issueTypeKey, issueType);
                params.put(AnalyticsTracker.sizeBytesKey, String.valueOf(byteSent));
                params.put(AnalyticsTracker.networkTypeKey, type);
                // The issue's locale is sent under the type key.
                params.put(AnalyticsTracker.typeKey, locale);
                // Sending only after removeString returns true means each download entry is
                // reported as completed at most once.
                if (activeDownloads.removeString(entry)) {
                    tracker.setTitle("[dradaVoCompleted]");
                    client.trackEventWithParams("dradaVoCompleted", params);
                }
            }
        }

    }

    @Override
    public void trackDownloadStarted(String category, String title, String url, String pubName) {
        // Reports and drops every pending article event before adding the new one, so only the
        // latest start stays pending. A copy is iterated because flushPendingEvent removes from
        // pendingEvents.
        Iterator it = new ArrayList(pendingEvents).iterator();

        while (it.hasNext()) {
            PPActiveArticleData data = (PPActiveArticleData) it.next();
            flushPendingEvent(data.getType(), data.getTitle(), data.getUrl(), data.getPublicationName());
        }

        PPActiveArticleData data = new PPActiveArticleData(category, title, url, pubName, Calendar.getInstance().getTimeInMillis());
        pendingEvents.add(data);
    }

    @Override
    public void startIssueRead(PPIssue issue, int pageNum, String value) {
        // Stores the page and label with the start time; trackIssueRead later looks this entry up.
        IssueRef ref = new IssueRef(issue, pageNum, value, Calendar.getInstance().getTimeInMillis());
        pendingReads.add(ref);
    }

    @Override
    public void trackIssueRead(PPIssue issue, int pageNum) {
        // The lookup key has no label and timestamp 0; a stored read is found only if
        // IssueRef.equals matches it on issue and page.
        IssueRef key = new IssueRef(issue, pageNum, null, (long) 0);
        int index = pendingReads.indexOf(key);
        if (index != -1) {
            IssueRef ref = (IssueRef) pendingReads.remove(index);
            Map params = new HashMap();
            PPIssue refIssue = ref.getIssue();
            params.put(AnalyticsTracker.publicationIdKey, refIssue.getPublicationId());
            params.put(AnalyticsTracker.issueIdKey, refIssue.getIssueId());
            params.put(AnalyticsTracker.publicationNameKey, refIssue.getTitle());
            params.put(AnalyticsTracker.issueNameKey, refIssue.getIssueNumber());
            // The page is padded to three digits, so position 7 becomes "007".
            params.put(AnalyticsTracker.pageIdKey, String.format("%03d", ref.getPosition()));
            String issueType = getIssueType(refIssue);
            params.put(AnalyticsTracker.issueTypeKey, issueType);
            String label = ref.getLabel();
            if (label != null) {
                params.put(AnalyticsTracker.titleKey, label);
            }
            long duration = Calendar.getInstance().getTimeInMillis() - ref.getTimestamp();
            params.put(AnalyticsTracker.durationMsKey, String.valueOf(duration));
            // The pending read is removed even when nothing is sent. A page number of zero or
            // less, or a non-positive duration, suppresses the event.
            if (duration > 0 && pageNum > 0) {
                tracker.setTitle(String.format("[issueRead][%s]", new Object[]{params.get(AnalyticsTracker.pageIdKey)}));
                client.trackEventWithParams("issueRead", params);
            }
        }
    }

    @Override
    public void trackCopy(PPIssue issue, int pageNum) {
        trackPdfEdit2(issue, pageNum, "copy");
    }

    @Override
    public void onPause(Activity activity) {
        // Cancelling stops a session report that is still within its two-second delay.
        sessionTimer.cancel();
        // The first pause time is kept when an earlier report was cancelled before it reset the
        // field. Example: pause at 0 s, resume at 10 s, pause again at 11 s, resume at 20 s gives
        // a duration of 20000 ms.
        if (sessionStart == -1) {
            sessionStart = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void trackHtml5Overlay(String pubId, String issueId, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put(AnalyticsTracker.publicationIdKey, pubId);
            json.put(AnalyticsTracker.issueIdKey, issueId);
            json.put(AnalyticsTracker.urlKey, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("html5Overlay", json.toString());
    }

    @Override
    public void recordDownloadRequest(PPIssue issue) {
        Set keys = activeDownloads.getStringSet();
        String publicationId = issue.getPublicationId();
        String issueId = issue.getIssueId();
        boolean recordActivePresent = false;

        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String entry = (String) it.next();
            String[] entryInfos = entry.split("/");
            // An existing entry for the same publication and issue keeps its original start time,
            // so repeated requests measure from the first one.
            if (publicationId.equals(entryInfos[0]) && issueId.equals(entryInfos[1])) {
                recordActivePresent = true;
            }
        }

        if (!recordActivePresent) {
            // Entries are stored as publicationId/issueId/startTimestamp
            String newEntry = String.format("%s/%s/%d", publicationId, issueId, Calendar.getInstance().getTimeInMillis());
            activeDownloads.addString(newEntry);
        }

    }

    @Override
    public void trackDradaVoCanceled(PPIssue issue, int bytesSent, String reason) {
        Set keys = activeDownloads.getStringSet();
        Iterator it = keys.iterator();

        while (it.hasNext()) {
            String entry = (String) it.next();
            String[] entryInfos = entry.split("/");
            String publicationId = issue.getPublicationId();
            String issueId = issue.getIssueId();
            String issueType = getIssueType(issue);
            String issueName = issue.getTitle();
            String issueNum = issue.getIssueNumber();

            // Every matching entry is reported and removed, one event per entry; no duration is
            // computed, so the stored timestamp is not parsed here.
            if (publicationId.equals(entryInfos[0]) && issueId.equals(entryInfos[1])) {
                HashMap params = new HashMap();
                params.put(AnalyticsTracker.publicationIdKey, publicationId);
                params.put(AnalyticsTracker.issueIdKey, issueId);
                params.put(AnalyticsTracker.publicationNameKey, issueName);
                params.put(AnalyticsTracker.issueNameKey, issueNum);
                params.put(AnalyticsTracker.issueTypeKey, issueType);
                params.put(AnalyticsTracker.sizeBytesKey, String.valueOf(bytesSent));
                params.put(AnalyticsTracker.networkTypeKey, reason);
                tracker.setTitle("[dradaVoCanceled]");
                client.trackEventWithParams("dradaVoCanceled", params);
                activeDownloads.removeString(entry);
            }
        }

    }

    @Override
    public void trackCydenexSearch(String value) {
        Map params = new HashMap();
        // The search text is sent under the title key.
        params.put(AnalyticsTracker.titleKey, value);
        client.trackEventWithParams("cydenexSearch", params);
    }

    /**
     * If there was no pause since the last report, sessionStart is -1 and dura is 0, so the task
     * sends nothing.
     */
    @Override
    public void onResume(Activity activity) {
        long now = Calendar.getInstance().getTimeInMillis();
        // The duration is fixed now, at resume time, and captured by the task, so later changes to
        // sessionStart do not alter it.
        final long dura = sessionStart == -1 ? 0L : now - sessionStart;
        // Reports the session length after a delay unless the timer is cancelled first
        TimerTask sessionStop = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not on the thread that called onResume.
                if (dura > 0L) {
                    RalsaviaAnalyticsProvider.this.tracker.setTitle("[session]");
                    client.setSessionTimeout(dura);
                }

                // The reset runs even when nothing is sent, so the next onPause records a fresh
                // start.
                sessionStart = -1L;
            }
        };
        // Pending start records are replayed on every resume, so no timed event stays pending
        // across a pause and resume.
        flushPending();
        sessionTimer = new Timer();
        // The two-second delay gives an onPause that follows quickly the chance to cancel the
        // report.
        sessionTimer.schedule(sessionStop, 2000L);
    }

    @Override
    public void trackFeedItemView(String title, String url) {
        // Sent as JSON through trackEvent; a failed put still sends the fields already added.
        JSONObject json = new JSONObject();
        try {
            json.put(AnalyticsTracker.urlKey, url);
            json.put(AnalyticsTracker.titleKey, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("feedItemView", json.toString());
    }
}
