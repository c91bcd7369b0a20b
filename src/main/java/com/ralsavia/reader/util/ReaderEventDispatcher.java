/*
 * Static facade that forwards registrations of activities, views, web clients, tasks and receivers
 * to one shared EventBus. The bus is held in a static field set by setEventBus, and every register
 * method dereferences it. setEventBus must therefore run before any registration, including the
 * one IssueCoverUrlProvider makes from its constructor.
 */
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

public abstract class ReaderEventDispatcher {

    /**
     * Shared by all callers. Replacing it affects only later calls, and this class does not pass
     * registrations already forwarded to an earlier bus on to the new one.
     */
    private static EventBus eventBus;

    /**
     * Each register method passes its argument unchanged to the bus method of the same name.
     */
    public static void registerNavigationWebViewClient(NavigationWebViewClient client) {
        eventBus.registerNavigationWebViewClient(client);
    }

    public static void registerActivityWebViewClient(ActivityWebViewClient client) {
        eventBus.registerActivityWebViewClient(client);
    }

    /**
     * This AppConfiguration is app.host.AppConfiguration, not the app.config2 type that
     * IssueCoverUrlProvider reads its URL templates from.
     */
    public static void registerConfiguration(AppConfiguration configuration) {
        eventBus.registerConfiguration(configuration);
    }

    public static void registerReaderActivity(ReaderBaseActivity reader) {
        eventBus.registerReaderActivity(reader);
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

    /**
     * Called from the IssueCoverUrlProvider constructor, so every provider created through create
     * is registered here.
     */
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

    public static void registerWebJSInterface(CydenexWebJSInterface webJSInterface) {
        eventBus.registerWebJSInterface(webJSInterface);
    }

    public static void registerIssueLoadTask(IssueLoadTask task) {
        eventBus.registerIssueLoadTask(task);
    }

    public static void registerIssueDownloader(IssueDownloader issueDownloader) {
        eventBus.registerIssueDownloader(issueDownloader);
    }

    public static void registerAdWebViewClient(AdWebViewClient client) {
        eventBus.registerAdWebViewClient(client);
    }

    public static void registerHpubWebViewClient(HpubWebViewClient client) {
        eventBus.registerHpubWebViewClient(client);
    }

    public static void registerBtBroadcastReceiver(BtBroadcastReceiver receiver) {
        eventBus.registerBtBroadcastReceiver(receiver);
    }

    public static void registerFeaturedArticleWebClient(FeaturedArticleWebClient client) {
        eventBus.registerFeaturedArticleWebClient(client);

    }

    /**
     * Accepts any value, including null; with a null bus, later register calls throw a
     * NullPointerException.
     */
    public static void setEventBus(EventBus eventBus) {
        ReaderEventDispatcher.eventBus = eventBus;
    }


}
