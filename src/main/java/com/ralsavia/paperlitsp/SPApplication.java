/*
 * Application entry point that sets the static app settings, builds the dependency components,
 * injects its own collaborators and then starts device id, crash reporting, push, Piano and
 * Firebase setup. The collaborator fields are package-private so SPApplicationInjector can assign
 * them; they stay null until initDeviceRegistration has run. After startup, nearly every override
 * is a one-line delegation to one of those injected objects, so none of them may be called before
 * onCreate reaches injection. The current issue is the only state the class keeps itself, set and
 * read through setIssue and getIssueInfo.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.webkit.WebView;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.HttpConnections;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.PPNotificationManager;
import com.tecnichenuove.elettro.R;

import app.pagestore.PageRectStore;
import actions.ActionRegistry;
import core.AppInjector;
import app.billing.di.BillingInjector;
import annotations.AnnotationManager;
import app.ralsavia.FirebaseManager;
import app.ralsavia.PPApplication;
import app.archive.IssueArchive;
import app.catalog.AuthToken;
import app.base.BaseApplication;
import app.bookmarks.BookmarkStore;
import app.cache.download.IssueCache;
import checks.Preconditions;
import app.config2.AppConfiguration;
import app.deviceid.DeviceInfo;
import app.di.factory.AppModule;
import app.analytics.EventBus;
import favorites.FavoritesList;
import app.crypto.FontLoader;
import app.fenronor.view.HpubViewBridge;
import app.image.cache.ImageLoader;
import app.inject.AnalyticsComponent;
import app.inject.AppComponent;
import app.inject.AppComponent2;
import app.inject.BillingServiceInjector;
import app.inject.FolioReaderInjector;
import app.inject.HpubInjector;
import app.inject.ImageLoaderComponent;
import app.inject.PdfInjector;
import app.inject.PdfReaderComponent;
import app.inject.ReaderBookmarkInjector;
import app.inject.ReaderComponent;
import app.inject.ServiceComponent;
import app.inject.ServiceInjector;
import app.inject.StorageComponent;
import app.issue.IssueRequest;
import app.deeplink.ActivityLifecycleHandler;
import logging.Logger;
import app.home2.NavigationHub;
import app.notes.NotesStore;
import oauth.OAuthProvider;
import app.pagecache.PageRectCacheList;
import app.pdfpage.ArticleHost;
import app.view.ReaderActions;
import app.reader.base.ReaderEventBus;
import app.settings.PushNotificationHandler;
import app.settings.SelectionSaver;
import signin.SignInProvider;
import app.telemetry.CrashReporter;
import app.telemetry.StringUtils;

import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

@ReportsCrashes(formUri = "", reportType = HttpSender.Type.JSON)
public class SPApplication extends BaseApplication {



    /**
     * Package-private so SPApplicationInjector can assign it; like the fields below it, null until
     * injection in onCreate.
     */
    FirebaseManager firebaseManager;

    IssueCache issueCache;

    BookmarkStore dataProvider;

    PageRectStore pageRectStore;

    NotesStore storeProvider;

    IssueArchive issueArchive;

    PPNotificationManager notificationManager;

    AppConfiguration configuration;

    IssueRequest issueRequest;

    DradaVoListener utilityHelper;

    ImageLoader imageLoader;

    AuthToken authTokenProvider;

    ReaderActions readerNavigator;

    FontLoader fontProvider;

    PushNotificationHandler deviceRegistration;

    /**
     * Set by setIssue and returned by getIssueInfo; null until the first setIssue call.
     */
    private PPIssue issue;


    /**
     * Finds the running process whose pid equals this process's pid. Returns null for a null
     * context, a missing ActivityManager or no match.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {

        // These statics are set before super.onCreate, so they are already in place when the base
        // class starts.
        PPApplication.setMainActivityClass(SPSplashScreenActivity.class);
        PPApplication.setPortraitLockIconId(R.drawable.sp_item_portrait_lock);
        PPApplication.setAppIconId(R.mipmap.sp_icon);

        super.onCreate();

        // From Android P on, WebView needs its own data directory in every process
        // other than the main one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(this);
            // The main process is named after the package and keeps the default directory; a
            // process named, for example, package plus ":sync" gets that full name as its suffix.
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Two distinct loggers: logging.Logger is turned off, while app.logging.Logger follows the
        // logcat setting from PerfUtils.
        Logger.setEnabled(false);
        app.logging.Logger.getInstance().setEnabled(app.support.PerfUtils.isLogcatEnabled(this));
        PPApplication.setAppInstance(this);

        PPApplication.setDisplayType(this);

        // Order matters here. initDeviceRegistration performs injection, and the injected fields
        // (configuration, deviceRegistration, firebaseManager and the others) stay null until it
        // returns. The device id, analytics, push, Piano and bundle setup that follow all read
        // those fields.
        initDeviceIdManager();

        initDeviceRegistration();

        initAppCenter();

        initPushNotifications();

        initPiano();

        String bundleId = getResources().getString(R.string.ralsavia_bundle_id);
        Preconditions.check("App cannot start without a valid Acmepress bundle Id", StringUtils.isEmpty(bundleId));

        // Reads firebaseManager, which is only set once initDeviceRegistration has injected this
        // application.
        firebaseManager.setBundleId(bundleId);

        // From here on, the handler is called back for every activity in the process.
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

        SelectionSaver saver = new SelectionSaver();
        saver.saveSelection();

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug("onLowMemory called");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug("onTrimMemory called. Level: " + level);
    }

    @Override
    public void attachActivity(Activity activity) {
        // Delegates to the injected reader actions, so it needs completed injection.
        readerNavigator.showRating(activity);
    }

    @Override
    public Typeface getTypeface(int resId) {
        return fontProvider.getTypeface(resId);
    }

    @Override
    public PPNotificationManager getNotificationManager() {
        return notificationManager;
    }

    @Override
    public AnnotationManager getBookmarks() {
        // The annotations come from the notes store, not from the bookmark store.
        return storeProvider.loadNotes();
    }

    @Override
    public FavoritesList createFavorites(List arrayLists, List arrayLists1) {
        // Both lists are passed through unchanged to the bookmark store.
        return dataProvider.loadBookmarks(arrayLists, arrayLists1);
    }

    @Override
    public void detachActivity(Activity activity) {
        readerNavigator.showContent(activity);
    }

    @Override
    public boolean isLoading() {
        // Returns the configuration's platform-billing flag as-is.
        return configuration.isPlatformBilling();
    }



    @Override
    public FavoritesList getFavorites() {
        return dataProvider.loadAll();
    }


    @Override
    public PageRectCacheList getSearch() {
        return pageRectStore.getPageRectCacheList();
    }

    @Override
    public void setIssue(PPIssue issue) {
        this.issue = issue;
    }

    @Override
    public PPIssue getIssueInfo() {
        return issue;
    }

    /**
     * Builds the root component and six components that depend on it, and publishes each one to a
     * static holder; initDeviceRegistration then injects this application. It must run before any of those holders is
     * used.
     */
    public AppComponent2 buildComponent() {
        // The module wraps this application instance; every component below is built on the same
        // root component made from it.
        AppModule appModule = new AppModule(this);

        AppComponent2 applicationComponent = AppComponent.builder()
                .appModule(appModule)
                .build();

        StorageComponent presentationComponent = HpubInjector.builder()
                .appComponent(applicationComponent)
                .build();

        AnalyticsComponent analyticsComponent = BillingServiceInjector.builder()
                .appComponent(applicationComponent)
                .build();

        ServiceComponent serviceComponent = ServiceInjector.builder()
                .appComponent(applicationComponent)
                .build();

        ReaderComponent readerComponent = ReaderBookmarkInjector.builder()
                .appComponent(applicationComponent)
                .build();

        PdfReaderComponent pdfHostComponent = PdfInjector.builder()
                .appComponent(applicationComponent)
                .build();

        ImageLoaderComponent actionProviderComponent = FolioReaderInjector.builder()
                .appComponent(applicationComponent)
                .build();

        // Publishes each derived component to a global static holder; calling buildComponent again
        // would replace all of them.
        HpubViewBridge.setDelegate(presentationComponent);
        AppInjector.setComponent(analyticsComponent);
        BillingInjector.setComponent(applicationComponent);
        EventBus.setListener(serviceComponent);
        ReaderEventBus.setComponent(readerComponent);
        ArticleHost.setComponent(pdfHostComponent);
        ActionRegistry.setComponent(actionProviderComponent);

        // Only the root is returned; the derived components are reachable solely through the
        // static holders set above.
        return applicationComponent;

    }

    @Override
    public void logEvent(PPIssue ppIssue, String action, String label, String sku) {
        // All four arguments are forwarded unchanged.
        readerNavigator.trackFeature(ppIssue, action, label, sku);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }


    private void initPiano() {
        // When the configuration flag is off, Piano is never initialised and no sign-in or OAuth
        // provider is attached.
        if (configuration.isPianoGeneric()) {
            io.piano.android.id.PianoId.init(
                    "https://buy.piano.io",
                    configuration.getPianoAppId(),
                    null)
                    .with(new SignInProvider())
                    .with(new OAuthProvider());



        }

    }

    private void initDeviceRegistration() {
        // buildComponent publishes the static holders first, then NavigationHub receives the root,
        // and only then does inject fill this application's fields.
        AppComponent2 injector = buildComponent();
        NavigationHub.setInjector(injector);
        injector.inject(this);
    }

    private void initPushNotifications() {
        // Needs deviceRegistration, so it must follow initDeviceRegistration.
        deviceRegistration.register();
    }

    @Override
    public void track( String articleId ) {
        // The article id is forwarded unchanged to the reader actions.
        readerNavigator.openSettings(articleId);
    }

    private void initAppCenter() {
        String key = getResources().getString(R.string.app_center_key);

        // The configuration's project id is passed as the second start argument, next to the key
        // read from resources.
        String behavior = configuration.getProjectId();

        CrashReporter.Initializer
                .start(this, behavior, key);
    }

    private void initDeviceIdManager() {

        // Runs before injection, so DeviceInfo.getInstance is usable by anything started later in
        // onCreate.
        DeviceInfo.init(this);

    }

    @Override
    public Bitmap loadBitmap( String imageUrl ) {
        // The lambda makes each image download open its connection through
        // openAuthorizedConnection, so the auth header is added per request.
        return imageLoader
                .decodeBitmap(imageUrl, 0, 0, url -> openAuthorizedConnection(url));
    }

    private HttpURLConnection openAuthorizedConnection( String imageUrl ) throws IOException {
        HttpURLConnection connection = new HttpConnections().openConnection2(imageUrl);
        // A null or empty token leaves the request without an Authorization header; otherwise the
        // header is "Bearer " followed by the token.
        if (!StringUtils.isEmpty(authTokenProvider.getAuthToken())) {
            Logger.debug("Api request image: " + imageUrl);
            connection.setRequestProperty("Authorization", "Bearer " + authTokenProvider.getAuthToken());
        }
        return connection;
    }

    @Override
    public IssueArchive getStorage() {
        return issueArchive;
    }

    @Override
    public void refresh() {
        //no-op
    }


}
