package com.ralsavia.paperlitsp;

import app.pagestore.PageRectStore;
import app.ralsavia.FirebaseManager;
import app.archive.IssueArchive;
import app.catalog.AuthToken;
import app.bookmarks.BookmarkStore;
import app.cache.download.IssueCache;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.PPNotificationManager;
import app.config2.AppConfiguration;
import app.crypto.FontLoader;
import app.image.cache.ImageLoader;
import app.issue.IssueRequest;
import app.notes.NotesStore;
import app.view.ReaderActions;
import app.settings.PushNotificationHandler;

/**
 * Static setters that write SPApplication's package-private fields, which is why this class sits
 * in the same package. Each setter is a plain assignment with no null check. They run during
 * injector.inject() in initDeviceRegistration, before the remaining onCreate steps read those
 * fields, so a value left unset surfaces later as a null field.
 */
public abstract class SPApplicationInjector {
    /**
     * Each setter replaces any value already assigned to its field.
     */
    public static void setDataProvider(SPApplication instance, BookmarkStore dataProvider) {
        instance.dataProvider = dataProvider;
    }

    public static void setSessionManager(SPApplication instance, IssueCache sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void setConfiguration(SPApplication instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void setFontProvider(SPApplication instance, FontLoader fontProvider) {
        instance.fontProvider = fontProvider;
    }

    public static void setAccountProvider(SPApplication instance, PageRectStore accountProvider) {
        instance.accountProvider = accountProvider;
    }

    public static void setAppLogger(SPApplication instance, IssueRequest appLogger) {
        instance.appLogger = appLogger;
    }

    public static void setUtilityHelper(SPApplication instance, DradaVoListener utilityHelper) {
        instance.utilityHelper = utilityHelper;
    }

    public static void setAuthTokenProvider(SPApplication instance, AuthToken authTokenProvider) {
        instance.authTokenProvider = authTokenProvider;
    }

    public static void setEventTracker(SPApplication instance, IssueArchive eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void setImageLoader(SPApplication instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void setStoreProvider(SPApplication instance, NotesStore storeProvider) {
        instance.storeProvider = storeProvider;
    }

    public static void setAppPreferences(SPApplication instance, PPNotificationManager appPreferences) {
        instance.appPreferences = appPreferences;
    }

    public static void setDeviceRegistration(SPApplication instance, PushNotificationHandler deviceRegistration) {
        instance.deviceRegistration = deviceRegistration;
    }

    public static void setReaderNavigator(SPApplication instance, ReaderActions readerNavigator) {
        instance.readerNavigator = readerNavigator;
    }

    public static void setBundleConfig(SPApplication instance, FirebaseManager bundleConfig) {
        instance.bundleConfig = bundleConfig;
    }
}
