/*
 * Collects reader, purchase, screen and lifecycle events through the ReaderActions, ConfigListener
 * and VersionListener callbacks and passes each one on to a set of AnalyticsProvider instances.
 * Each public callback wraps its arguments in a task scheduled one second ahead on a single worker
 * thread. That task calls a private notify helper, which loops over the providers held at run
 * time. Providers are created once in initialize, either straight from the constructor or after
 * configuration has loaded, and showSubtitle calls made before that are queued and replayed
 * afterwards. A few callbacks also drive an attached IssueListView directly on the caller's
 * thread.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.host.ConfigListener;

import app.view.IssueListView;
import app.view.ReaderActions;

import app.version.VersionListener;
import app.version.AppVersionManager;

import app.catalog.AppAccountList;

import app.analytics3.AnalyticsProvider;

import app.analytics3.BasicAnalyticsProvider;
import app.analytics3.KeyedAnalyticsProvider;
import app.analytics3.InternalAnalyticsProvider;
import app.analytics3.PageViewAnalyticsProvider;

import app.config.StringResources;

import app.config2.AppConfiguration;

import app.telemetry.StringUtils;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;

import app.logging.Logger;

import app.text.NullableText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves three listener roles at once: ReaderActions supplies the tracking and view calls,
 * ConfigListener reports that configuration has loaded, and VersionListener reports install
 * events.
 */
public class AnalyticsDispatcher implements ConfigListener, ReaderActions, VersionListener {
    /**
     * Package-visible so ConfigInjector.setConfiguration can assign it; the init helpers read
     * enablement flags and provider keys from it.
     */
    AppConfiguration config;
    /**
     * One worker thread, so the delayed tracking tasks never overlap and every provider call made
     * by this class runs on that thread.
     */
    private final ScheduledExecutorService sch = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set by attachView and null until then; it is used on the caller's thread, never inside the
     * delayed tasks, and each use is guarded by a null check.
     */
    private IssueListView callback;
    private final Map<String, String> eventNames = new HashMap<String, String>() {{
        put("edicola_info_open", "app.{bundleId}.{bundleVersion}.edicola.info.open");
        put("edicola_arretrati_open", "app.{bundleId}.{bundleVersion}.edicola.arretrati.{edition}.open");
        put("edicola_archivio_open", "app.{bundleId}.{bundleVersion}.edicola.archivio.{edition}.open");
        put("edicola_preferiti_open", "app.{bundleId}.{bundleVersion}.edicola.preferiti.open");
        put("edicola_profile_open", "app.{bundleId}.{bundleVersion}.edicola.profile.open");
        put("edicola_customercare_open", "app.{bundleId}.{bundleVersion}.edicola.customercare.open");
        put("edicola_edizione_open", "app.{bundleId}.{bundleVersion}.edicola.edizione.open");
        put("sfoglio_contenuti_pagina_click", "app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{issueId}.{pageNumber}.pagina.click");
        put("sfoglio_contenuti_section_click", "app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{issueId}.{section}.section.click");
    }};
    /*
     * mappa traccianti utilizzati
     */
    private final Map<Class<? extends AnalyticsProvider>, AnalyticsProvider> trackers = new HashMap<>();
    /**
     * Turns true at most once, inside initialize, and is never reset; while false, showSubtitle
     * queues its calls instead of posting them.
     */
    private boolean initialized = false;
    /**
     * Holds showSubtitle category/action pairs made before initialization, and flushPendingEvents
     * drains them oldest first. Because the list is copy-on-write, each add or remove replaces the
     * backing array.
     */
    private final CopyOnWriteArrayList<PendingCall> pendingCalls = new CopyOnWriteArrayList<>();
    /**
     * Application context used for the string resource lookup, the local broadcast registration,
     * the version listener and provider construction.
     */
    private Application application;

    public AnalyticsDispatcher(Application application) {
        this.application = application;

        // Registered before any provider exists. A ReaderActions call that arrives before
        // initialization is still posted, and its task reaches whatever providers exist a second
        // later; only showSubtitle is held back in the queue.
        EventBus.registerDispatcher(this);
        // When configuration is pending, initialization waits for the
        // "SPApplication.configurationLoaded" local broadcast. Otherwise it runs at once.
        // initialize() ignores repeat calls, so it does no harm if both this path and
        // onConfigurationLoaded fire.
        if (config.isConfigurationPending()) {
            // The receiver is registered on the application's local broadcast manager and matches
            // only the configuration-loaded action name.
            LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Passes the outer instance explicitly because inside the anonymous receiver
                    // 'this' refers to the receiver itself.
                    initializeOnBroadcast(AnalyticsDispatcher.this);
                }
            }, new IntentFilter("SPApplication.configurationLoaded"));

        } else {
            // initialize analytics providers
            initialize();
        }
    }

    /**
     * Like every notify helper here, runs inside a delayed task and loops over the providers
     * present at that moment. Before initialize has run, or when Logger is disabled, the map is
     * empty and the event reaches nobody. The map is a HashMap, so providers are called in no
     * fixed order, not in the order initialize added them.
     */
    private void notifyIssueOpened(final PPIssue issue, final String tag, final String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackDradaVoFailed(issue, tag, value);
        }
    }

    /**
     * Reached only from showIssueSummary, so it runs only for issues whose isAvailable() was false
     * when the call was made.
     */
    private void notifyIssueViewed(final PPIssue issue) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.recordDownloadRequest(issue);
        }
    }

    private void notifyPageView(final String tag, final String value, final int count) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackCount(tag, value, count);
        }
    }

    private void notifyPageClosed(final String tag, final String value, final int count) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackProgress(tag, value, count);
        }
    }

    private void notifyIssueInteraction(final PPIssue issue, final String tag, final String value, final String text, final int count) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackIssueInteraction(issue, tag, value, text, count);
        }
    }

    private void notifyScreenShown(final String screenName) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackCydenexSearch(screenName);
        }
    }

    private void notifyIssueProgress(final PPIssue issue, final int count) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackNote(issue, count);
        }
    }

    private void notifyIssueDownloaded(final PPIssue issue, final int count) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackHighlight(issue, count);
        }
    }

    /**
     * openUrl passes source, id and link in as service, action and actionType.
     */
    private void notifyUserAction(final String service, final String action, final String actionType) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackPdfSearch(service, action, actionType);
        }
    }

    private void notifyIssueRead(final PPIssue issue, final int page) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackCopy(issue, page);
        }
    }

    private void notifyNetworkStatus(final boolean connStatus, final String connType) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackRedeemCoupon(connStatus, connType);
        }
    }

    private void notifyPurchaseEvent(final String business, final String service, final String actionType, final String actionSubType, final String actionName) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackPurchaseEvent(business, service, actionType, actionSubType, actionName);
        }
    }

    private void notifyCampaignEvent(final String business, final String service, final String actionType, final String actionSubType, final String actionName, final String extraParams) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackPurchaseFull(business, service, actionType, actionSubType, actionName, extraParams);
        }
    }

    private void notifyShareEvent(final String business, final String service, final String actionType, final String actionSubType, final String actionName) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackShareEvent(business, service, actionType, actionSubType, actionName);
        }
    }

    private void notifyDownloadProgress(final AppAccountList accountResponse) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackSsoStatusUser(accountResponse);
        }
    }

    private void notifyCydenexEvent(final String business, final String service, final int count) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackBookmarkSaved(business, service, count);
        }
    }

    private void notifyScreenOpened(final String screenName, final FragmentActivity activity) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackScreenView(screenName, activity);
        }
    }

    private void notifyIssueOpenedWithPage(final PPIssue issue, final int page) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackTextToSpeechStarted(issue, page);
        }
    }

    private void notifyLinkClicked(final String tag, final String value, final String text, final String label) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackLink(tag, value, text, label);
        }
    }

    /**
     * The list reference captured by trackIssuesListed is read here a second after the call, so
     * the providers see any changes the caller makes to it in the meantime.
     */
    private void notifyIssuesListed(final List issues) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackIssuesListed(issues);
        }
    }

    /**
     * Only forwards to initialize, so initialize's once-only guard applies however often a
     * broadcast arrives.
     */
    static void initializeOnBroadcast(AnalyticsDispatcher dispatcher) {
        dispatcher.initialize();
    }

    private void notifyEventTracked(final String tag, final String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackPage(tag, value);
        }
    }

    /**
     * The analyticsKey resource only gates creation: a non-empty value adds the basic provider,
     * but the key is not handed to it.
     */
    private void initAnalyticsTracker() {
        final String key = application.getString(StringResources.analyticsKey);
        if (!StringUtils.isEmpty(key)) {
            trackers.put(BasicAnalyticsProvider.class, new BasicAnalyticsProvider());
        }
    }

    // every tracking call is dispatched one second later on the single background thread
    private void postDelayed(final Runnable runnable) {
        // Tasks with equal delays on a scheduled executor run in submission order, so the tasks
        // keep the order of the calls. The method returns at once; an exception thrown by a
        // provider is kept in the discarded future and does not stop the worker or later tasks.
        sch.schedule(runnable, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Adds the keyed provider only when analytics is enabled and both keys are non-empty; if
     * either key is empty the provider is silently skipped.
     */
    private void initTrackerWithCredentials() {
        if (config.isAnalyticsEnabled()) {
            final String key = config.getAnalyticsKey();
            final String hashKey = config.getAnalyticsKeyF();
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(hashKey)) {
                trackers.put(KeyedAnalyticsProvider.class, new KeyedAnalyticsProvider(application, key, hashKey));
            }
        }
    }

    private void flushPendingEvents() {
        while (!pendingCalls.isEmpty()) {
            // remove(0) takes the oldest entry, so the replay keeps the original call order.
            final PendingCall pendingCall = pendingCalls.remove(0);
            // initialized is already true, so showSubtitle posts the call rather than queuing it
            // again. If the flag were set after this loop, each entry would be re-added and the
            // loop would never end.
            showSubtitle(pendingCall.getKey(), pendingCall.getValue());
        }
    }

    private void initSecondaryTracker() {
        // create tracker instances
        final String restMap = config.getAnalyticsKeyE();
        // Added whenever initialize's Logger check passes, with no test on the value read from
        // configuration.
        trackers.put(InternalAnalyticsProvider.class, new InternalAnalyticsProvider(restMap, application));
    }

    /**
     * Chooses one view state per content type; for example, "channel" calls showLoading. Unknown
     * types do nothing, and a null type makes the string switch throw NullPointerException.
     * Callers must have checked that callback is non-null, as showFragment does.
     */
    private void dispatchContentType(String contentType) {
        switch (contentType) {
            case "cydenex":
                callback.showEmpty();
                break;
            case "channel":
                callback.showLoading();
                break;
            case "webContent":
                callback.showContent();
                break;
            default:
                break;
        }
    }

    /**
     * The body runs at most once. Providers and the version-listener registration depend on Logger
     * being enabled, yet the flag is set and the queue flushed either way. With logging off,
     * replayed and later events therefore reach an empty provider map.
     */
    private void initialize() {
        if (!initialized) {
            if (Logger.getInstance().isEnabled()) {
                // Each helper keys its provider by class, so a type is stored at most once; the
                // call order here does not set the order in which providers are notified.
                initSecondaryTracker();
                initAnalyticsTracker();
                initTrackerWithCredentials();
                initMainTracker();
                // Version callbacks are subscribed only inside the enabled branch.
                AppVersionManager.getInstance().addListener(application, this);
            }

            // Set before flushing, which the replay through showSubtitle relies on.
            initialized = true;

            // Replays the queued showSubtitle calls; each one is then posted with the usual delay.
            flushPendingEvents();
        }
    }

    /**
     * Gated by config.hasAnalytics(); this provider receives the whole configuration rather than
     * individual keys.
     */
    private void initMainTracker() {
        if (config.hasAnalytics()) {
            trackers.put(PageViewAnalyticsProvider.class, new PageViewAnalyticsProvider(config, application));
        }
    }

    private void notifyIssueSaved(final PPIssue issue, final int count) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackIssueRead(issue, count);
        }
    }

    private void notifyNotificationEvent(final String tag, final String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackAdvClick(tag, value);
        }
    }

    private void notifyErrorEvent(final String tag, final String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackAdvImpression(tag, value);
        }
    }

    private void notifyAppEvent(final String tag, final String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackAdvError(tag, value);
        }
    }

    private void notifyTimedEvent(final String tag, final String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackAdvRequest(tag, value);
        }
    }

    /**
     * Reached only from onFirstInstall.
     */
    private void notifySessionEnded() {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackAppFirstInstall();
        }
    }

    private void notifyActivityStarted(final Activity activity) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.onStart(activity);
        }
    }

    private void notifyActivityStopped(final Activity activity) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.onResume(activity);
        }
    }

    private void notifyActivityResumed(final Activity activity) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.onPause(activity);
        }
    }

    private void notifyCustomEvent(final String message, final String referer) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackSimpleEvent(message, referer);
        }
    }

    private void notifyIssueDetail(final PPIssue issue, final int page, final String message) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.startIssueRead(issue, page, message);
        }
    }

    private void notifyEventWithParams(final String tag, final Map map) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackAction(tag, map);
        }
    }

    private void notifyEventDetails(final String tag, final String link, final String category, final String action) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackDownloadStarted(tag, link, category, action);
        }
    }

    /**
     * The purchase kind is fixed to "bundle" here, as it is to "single" and "subscription" in the
     * two helpers below; callers pass only the remaining fields.
     */
    private void notifyBundlePurchase(final String business, final String service, final String actionSubType, final String actionName, final String extraParams) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackPurchaseDefault(business, service, "bundle", actionSubType, actionName, extraParams);
        }
    }

    private void notifySinglePurchase(final String business, final String service, final String actionType, final String actionSubType, final String actionName, String price) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            // price goes through NullableText.nullable before it reaches each provider.
            analyticsProvider.trackCompletedPurchase(business, service, "single", actionType, actionSubType, actionName, NullableText.nullable(price));
        }
    }

    private void notifySubscriptionPurchase(final String business, final String service, final String actionType, final String actionSubType, final String actionName) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackPurchaseSimple(business, service, "subscription", actionType, actionSubType, actionName);
        }
    }

    private void notifyGenericEvent(final String screenName) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackScreenName(screenName);
        }
    }

    private void notifyRequestEvent(final String text, final String data, final String extra) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackPageView(text, data, extra);
        }
    }

    private void notifyEventLogged(final String tag, final String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackDeviceIdChanged(tag, value);
        }
    }

    /**
     * The only helper that filters: a provider receives trackEvent only when its acceptsEvent
     * returns true for the tag, so one event may reach some providers and not others.
     */
    private void notifyEventIfEnabled(String tag, String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            if (analyticsProvider.acceptsEvent(tag)) {
                analyticsProvider.trackEvent(tag, value);
            }
        }
    }

    private void notifyIssueTagged(PPIssue issue, String tag, String value, String label) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackFeature(issue, tag, value, label);
        }
    }

    private void notifyContentEvent(String tag, String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackFeedItemShare(tag, value);
        }
    }

    private void notifyArticleEvent(String tag, String value) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackFeedItemView(tag, value);
        }
    }

    private void notifyAdEvent(String tag, String value, String permalink) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackHtml5Overlay(tag, value, permalink);
        }
    }

    private void notifyIssueReference(PPIssue issue, int page, String tag) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackDradaVoCanceled(issue, page, tag);
        }
    }

    private void notifyIssueSubEvent(PPIssue issue, int page, String tag) {
        for (AnalyticsProvider analyticsProvider : trackers.values()) {
            analyticsProvider.trackDradaVoCompleted(issue, page, tag);
        }
    }

    @Override
    public void logEventWithCount(String category, String action, int value) {
        // Like the callbacks below, captures its arguments in a lambda and posts it; the arguments
        // are effectively final, so the task sees these exact references.
        postDelayed(() -> notifyCydenexEvent(category, action, value));
    }

    @Override
    public void showDownloadState(boolean connected, String type) {
        postDelayed(() -> notifyNetworkStatus(connected, type));
    }

    @Override
    public void showIssueProgress(PPIssue issue, int count) {
        // count is delivered to providers as the page argument.
        postDelayed(() -> notifyIssueOpenedWithPage(issue, count));
    }

    @Override
    public void trackPurchaseEvent(String business, String service, String actionType, String actionSubType, String actionName) {
        postDelayed(() -> notifyPurchaseEvent(business, service, actionType, actionSubType, actionName));
    }

    @Override
    public void trackIssuesListed(List issues) {
        postDelayed(() -> notifyIssuesListed(issues));
    }

    @Override
    public void openArticle(String category, String action) {
        postDelayed(() -> notifyNotificationEvent(category, action));
    }

    @Override
    public void openSection(String category, String action) {
        postDelayed(() -> notifyContentEvent(category, action));
    }

    @Override
    public void trackEventWithParams(String tag, Map params) {
        // As with the list in trackIssuesListed, the params map is captured by reference and read
        // when the task runs.
        postDelayed(() -> notifyEventWithParams(tag, params));
    }

    @Override
    public void openUrl(String source, String id, String link) {
        postDelayed(() -> notifyUserAction(source, id, link));
    }

    @Override
    public void trackPage(String tag, String value) {
        postDelayed(() -> notifyEventTracked(tag, value));
    }

    @Override
    public void onDownloadStateChange(final AppAccountList accountResponse) {
        postDelayed(() -> notifyDownloadProgress(accountResponse));
        // Reads the field once into a local, so the null check and the call use the same view even
        // if attachView runs in between.
        IssueListView callback = this.callback;
        if (callback != null) {
            // Tracking is already scheduled at this point. On this path
            // accountResponse.getAccount() must be non-null, because it is dereferenced
            // immediately.
            callback.setRefreshing(accountResponse.getAccount().hasRalsaviaId());
        }
    }

    @Override
    public void attachView(IssueListView issueListView) {
        callback = issueListView;
    }

    @Override
    public void showMore(String moreUrl, String screenType) {
        // Resolves moreUrl through the host configuration singleton, not through the config field.
        final String titleUrl = app.host.AppConfiguration.getInstance().getString2(moreUrl);
        // Both values must be non-null; otherwise nothing is tracked or queued. The call goes
        // through showSubtitle, so before initialization it is queued.
        if (titleUrl != null && screenType != null)
            showSubtitle(titleUrl, screenType);
    }

    @Override
    public void trackPageView(String text, String data, String extra) {
        postDelayed(() -> notifyRequestEvent(text, data, extra));
    }

    @Override
    public void showReference(String source, String adSpace, String deployKey, String screenType, String mediaType, String redeemType) {
        // The arguments map in order onto business, service, actionType, actionSubType, actionName
        // and extraParams of the campaign helper.
        postDelayed(() -> notifyCampaignEvent(source, adSpace, deployKey, screenType, mediaType, redeemType));
    }

    @Override
    public void showFragment(String what, String message, FragmentActivity context) {
        postDelayed(() -> notifyScreenOpened(message, context));
        // Only what drives the view state, and only message and context go to tracking. The view
        // changes now on the caller's thread, while tracking follows a second later.
        if (callback != null) {
            dispatchContentType(what);
        }
    }

    @Override
    public void downloadContent(PPIssue issue, int action) {
        postDelayed(() -> notifyIssueDownloaded(issue, action));
    }

    @Override
    public void showRating(final Activity activity) {
        postDelayed(() -> notifyActivityStopped(activity));
    }

    @Override
    public void onSubscriptionPurchase(String business, String service, String actionType, String actionSubType, String actionName) {
        postDelayed(() -> notifySubscriptionPurchase(business, service, actionType, actionSubType, actionName));
        IssueListView callback = this.callback;
        if (callback != null) {
            // The retry request runs regardless of the tracking task, which is already scheduled
            // and does not depend on the view.
            callback.onRetry();
        }
    }

    @Override
    public void onSinglePurchase(String business, String service, String actionType, String actionSubType, String actionName, String price) {
        postDelayed(() -> notifySinglePurchase(business, service, actionType, actionSubType, actionName, price));
        IssueListView callback = this.callback;
        if (callback != null) {
            callback.onRetry();
        }
    }

    @Override
    public void showContent(Activity activity) {
        postDelayed(() -> notifyActivityResumed(activity));
    }

    @Override
    public void openSettings(final String url) {
        String token = FileUtils.getQueryParameter(url, "pptrack");
        // Example: url "a?x=1&pptrack=abc" with token "abc" gives link "pptrack=abc". Removing
        // "&pptrack=abc" leaves "a?x=1", and the second replace removes any occurrence that lacks
        // the leading ampersand.
        String link = "pptrack=" + token;
        // strip the tracking parameter from the query string
        final String cleanUrl = url.replace("&" + link, "").replace(link, "");
        // The token is sent as the message and the stripped URL as the referer.
        postDelayed(() -> notifyCustomEvent(token, cleanUrl));
    }

    @Override
    public void onBundlePurchase(String business, String service, String actionSubType, String actionName, String extraParams) {
        postDelayed(() -> notifyBundlePurchase(business, service, actionSubType, actionName, extraParams));
    }

    /**
     * Upgrades are not tracked; only onFirstInstall posts a version event.
     */
    @Override
    public void onUpgrade(String oldVersion) {
    }

    @Override
    public void showToast(String message) {
        postDelayed(() -> notifyGenericEvent(message));
    }

    @Override
    public void trackFeature(PPIssue issue, String tag, String value, String label) {
        postDelayed(() -> notifyIssueTagged(issue, tag, value, label));
    }

    @Override
    public void showTitle(String category, String action) {
        postDelayed(() -> notifyAppEvent(category, action));
    }

    @Override
    public void showSubtitle(String category, String action) {
        // Before initialization the pair is queued and later replayed through this same method, so
        // its task is posted only after providers exist.
        if (!initialized) {
            pendingCalls.add(new PendingCall(category, action));
            return;
        }
        // Delivered through the acceptsEvent filter, unlike the other callbacks.
        postDelayed(() -> notifyEventIfEnabled(category, action));
    }

    @Override
    public void trackDeviceIdChanged(String tag, String value) {
        postDelayed(() -> notifyEventLogged(tag, value));
    }

    @Override
    public void trackNote(PPIssue issue, int count) {
        postDelayed(() -> notifyIssueProgress(issue, count));
    }

    @Override
    public void trackPlaylist(String category, String action) {
        postDelayed(() -> notifyTimedEvent(category, action));
    }

    @Override
    public void showHint(final String hint, final String action) {
        postDelayed(() -> notifyErrorEvent(hint, action));
    }

    @Override
    public void showRensaTia(PPIssue issue, String category, String action) {
        // Tracking happens only for issues that are not available. The same check appears in
        // showIssueStatus, showIssueSummary and trackDradaVoCanceled.
        if (issue.isAvailable()) {
            return;
        }

        postDelayed(() -> notifyIssueOpened(issue, category, action));
    }

    @Override
    public void trackShareEvent(String business, String service, String actionType, String actionSubType, String actionName) {
        postDelayed(() -> notifyShareEvent(business, service, actionType, actionSubType, actionName));
    }

    @Override
    public void showIssueStatus(PPIssue issue, int page, String tag) {
        if (issue.isAvailable()) {
            return;
        }
        postDelayed(() -> notifyIssueSubEvent(issue, page, tag));
    }

    @Override
    public void updateIssueState(PPIssue issue, String tag, String label, String property, int count) {
        // label reaches the helper as value and property as text; count passes through unchanged.
        postDelayed(() -> notifyIssueInteraction(issue, tag, label, property, count));
    }

    @Override
    public void trackDownloadStarted(String tag, String link, String category, String action) {
        postDelayed(() -> notifyEventDetails(tag, link, category, action));
    }

    @Override
    public void openIssueWithTag(PPIssue issue, int page, String ignored) {
        // The third argument, whatever its name, is forwarded as the message.
        postDelayed(() -> notifyIssueDetail(issue, page, ignored));
    }

    @Override
    public void trackLink(String tag, String value, String text, String label) {
        postDelayed(() -> notifyLinkClicked(tag, value, text, label));
    }

    @Override
    public void startSession(final Activity context) {
        // The task holds the activity reference until it runs, a second after this call.
        postDelayed(() -> notifyActivityStarted(context));
    }

    @Override
    public void showIssueSavedEvent(PPIssue issue, int page) {
        postDelayed(() -> notifyIssueSaved(issue, page));
    }

    @Override
    public void showIssueInfo(PPIssue issue, int page) {
        postDelayed(() -> notifyIssueRead(issue, page));
    }

    @Override
    public void onConfigurationLoaded(app.host.AppConfiguration configurationLoader) {
        // Detaches from the given loader first, so that loader does not call back here again;
        // initialize's guard covers the case where the broadcast path already ran.
        configurationLoader.removeListener(this);
        initialize();
    }

    @Override
    public void showCount(String category, String action, int count) {
        postDelayed(() -> notifyPageView(category, action, count));
    }

    @Override
    public void showNotice(String category, String value, String tag) {
        postDelayed(() -> notifyAdEvent(category, value, tag));
    }

    @Override
    public void showIssueSummary(PPIssue issue) {
        // An available issue returns before hideLoading as well, so hideLoading is not called for
        // it.
        if (issue.isAvailable()) {
            return;
        }

        postDelayed(() -> notifyIssueViewed(issue));

        IssueListView callback = this.callback;
        if (callback != null) {
            callback.hideLoading();
        }
    }

    @Override
    public void showProgress(String category, String action, int position) {
        // position is delivered as the count argument.
        postDelayed(() -> notifyPageClosed(category, action, position));
    }

    @Override
    public void trackDradaVoCanceled(PPIssue issue, int page, String tag) {
        if (issue.isAvailable()) {
            return;
        }
        postDelayed(() -> notifyIssueReference(issue, page, tag));
    }

    @Override
    public void trackCydenexSearch(String screenName) {
        postDelayed(() -> notifyScreenShown(screenName));
    }

    @Override
    public void onFirstInstall(String newVersion) {
        // newVersion is not forwarded; providers get only the first-install signal.
        postDelayed(() -> notifySessionEnded());
    }

    @Override
    public void trackFeedItemView(String tag, String value) {
        // Like the other pass-through callbacks, returns at once and leaves the provider calls to
        // the scheduler thread.
        postDelayed(() -> notifyArticleEvent(tag, value));
    }

}
