/*
 * Static setters that fill SPApplication's package-private collaborator fields, one field per
 * method, each writing the given value directly onto the given instance. None checks for null; a
 * second call just overwrites the field. The class is abstract and has only static members, so it
 * is used without instances.
 */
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

public abstract class SPApplicationInjector {
    public static void setDataProvider(SPApplication instance, BookmarkStore dataProvider) {
        // Backs getFavorites and createFavorites.
        instance.dataProvider = dataProvider;
    }

    public static void setIssueCache(SPApplication instance, IssueCache issueCache) {
        instance.issueCache = issueCache;
    }

    public static void setConfiguration(SPApplication instance, AppConfiguration configuration) {
        // Read by isLoading, initPiano and initAppCenter.
        instance.configuration = configuration;
    }

    public static void setFontProvider(SPApplication instance, FontLoader fontProvider) {
        instance.fontProvider = fontProvider;
    }

    public static void setPageRectStore(SPApplication instance, PageRectStore pageRectStore) {
        instance.pageRectStore = pageRectStore;
    }

    public static void setIssueRequest(SPApplication instance, IssueRequest issueRequest) {
        instance.issueRequest = issueRequest;
    }

    public static void setUtilityHelper(SPApplication instance, DradaVoListener utilityHelper) {
        instance.utilityHelper = utilityHelper;
    }

    public static void setAuthTokenProvider(SPApplication instance, AuthToken authTokenProvider) {
        // Supplies the token for the Authorization header on image requests.
        instance.authTokenProvider = authTokenProvider;
    }

    public static void setIssueArchive(SPApplication instance, IssueArchive issueArchive) {
        instance.issueArchive = issueArchive;
    }

    public static void setImageLoader(SPApplication instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void setStoreProvider(SPApplication instance, NotesStore storeProvider) {
        // Backs getBookmarks.
        instance.storeProvider = storeProvider;
    }

    public static void setNotificationManager(SPApplication instance, PPNotificationManager notificationManager) {
        instance.notificationManager = notificationManager;
    }

    public static void setDeviceRegistration(SPApplication instance, PushNotificationHandler deviceRegistration) {
        // Used by initPushNotifications.
        instance.deviceRegistration = deviceRegistration;
    }

    public static void setReaderNavigator(SPApplication instance, ReaderActions readerNavigator) {
        // Backs attachActivity, detachActivity, logEvent and track.
        instance.readerNavigator = readerNavigator;
    }

    public static void setFirebaseManager(SPApplication instance, FirebaseManager firebaseManager) {
        // Receives the bundle id at the end of onCreate.
        instance.firebaseManager = firebaseManager;
    }
}
