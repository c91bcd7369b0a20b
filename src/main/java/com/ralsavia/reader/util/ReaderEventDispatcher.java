package com.ralsavia.reader.util;

import com.ralsavia.reader.activity.ReaderBaseActivity;
import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPBottomNavigationView;
import com.ralsavia.reader.view.PPWebView;

import events.EventBus;
import app.host.AppConfiguration;
import app.fenronor.web.HpubWebViewClient;
import app.dradavo.IssueDownloader;
import app.loader.IssueLoadTask;
import app.config.CydenexWebJSInterface;
import app.broadcast.BtBroadcastReceiver;
import app.ui.AdWebViewClient;
import webpanel.web.FeaturedArticleWebClient;
import ui.webview.ActivityWebViewClient;
import ui.webview.NavigationWebViewClient;

/**
 * Static facade forwarding every registration to one shared EventBus.
 */
public abstract class ReaderEventDispatcher {

    /**
     * Null until setEventBus runs; any register call before then throws NullPointerException.
     */
    private static EventBus eventBus;

    /**
     * Each register method passes its argument unchanged to the bus method of the same name.
     * Parameter names and types differ in places, so the bus method name is the reliable guide to
     * the role.
     */
    public static void registerAdListener(NavigationWebViewClient ad) {
        eventBus.registerAdListener(ad);
    }

    public static void registerAdCallback(ActivityWebViewClient cb) {
        eventBus.registerAdCallback(cb);
    }

    public static void registerNetworkListener(AppConfiguration l) {
        eventBus.registerNetworkListener(l);
    }

    public static void registerActivityListener(ReaderBaseActivity reader) {
        eventBus.registerActivityListener(reader);
    }

    public static void registerAudioPlayer(PPAudioPlayerActivity player) {
        eventBus.registerAudioPlayer(player);
    }

    public static void registerGallery(PPGalleryActivity galleryActivity) {
        eventBus.registerGallery(galleryActivity);
    }

    public static void registerImageGallery(PPImageGalleryActivity galleryActivity) {
        eventBus.registerImageGallery(galleryActivity);
    }

    public static void registerInterstitialAd(PPInterstitialAdActivity ad) {
        eventBus.registerInterstitialAd(ad);
    }

    public static void registerVideoPlayer(PPFolioVideoPlayerActivity folioVideoPlayerActivity) {
        eventBus.registerVideoPlayer(folioVideoPlayerActivity);
    }

    public static void registerCoverProvider(IssueCoverUrlProvider instance) {
        eventBus.registerCoverProvider(instance);
    }

    public static void registerAdView(PPAdView view) {
        eventBus.registerAdView(view);
    }

    public static void registerBottomNavigation(PPBottomNavigationView view) {
        eventBus.registerBottomNavigation(view);
    }

    public static void registerWebView(PPWebView ppWebView) {
        eventBus.registerWebView(ppWebView);
    }

    public static void registerEventTarget(CydenexWebJSInterface webJSInterface) {
        eventBus.registerEventTarget(webJSInterface);
    }

    public static void registerFeedbackListener(IssueLoadTask activity) {
        eventBus.registerFeedbackListener(activity);
    }

    public static void registerDownloadListener(IssueDownloader issueDownloader) {
        eventBus.registerDownloadListener(issueDownloader);
    }

    public static void registerSyncListener(AdWebViewClient listener) {
        eventBus.registerSyncListener(listener);
    }

    public static void registerPurchaseListener(HpubWebViewClient purchaseManager) {
        eventBus.registerPurchaseListener(purchaseManager);
    }

    public static void registerLoginListener(BtBroadcastReceiver manager) {
        eventBus.registerLoginListener(manager);
    }

    public static void registerAnalyticsListener(FeaturedArticleWebClient mediaAnalyticsHelper) {
        eventBus.registerAnalyticsListener(mediaAnalyticsHelper);

    }

    /**
     * Replaces the bus for all later calls; registrations already made on the previous bus are not
     * moved over.
     */
    public static void setEventBus(EventBus eventBus) {
        ReaderEventDispatcher.eventBus = eventBus;
    }


}
