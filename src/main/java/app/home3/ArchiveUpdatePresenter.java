/*
 * Reacts to app version events and to the screen being resumed. startLoad registers a listener
 * with the version manager, checks the version, and then broadcasts that the configuration has
 * loaded. Without platform billing, an upgrade runs a feed sync once, remembered by a preference
 * flag, and a first install refreshes navigation when any access option is enabled. After
 * setReady, a resume with network available sends the user back to the splash screen and clears
 * the ready flag.
 */
package app.home3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.util.HttpHelper;

import app.config2.AppConfiguration;
import app.settings.FeedSyncController;
import app.version.AppVersionManager;
import app.version.VersionListener;
import navigation.Navigator;

public class ArchiveUpdatePresenter implements BasePresenter {
    private Context context;
    /**
     * Set by setReady and cleared by the constructor and by redirectToSplash, so each setReady
     * allows at most one redirect.
     */
    private boolean initialized;
    private AppConfiguration configStore;
    private Navigator navigator;
    private AppVersionManager versionManager = AppVersionManager.getInstance();

    public ArchiveUpdatePresenter(
            Context context,
            AppConfiguration configStore,
            Navigator navigator
    ) {
        this.context = context;
        this.configStore = configStore;
        this.navigator = navigator;
        this.resetFlag();
    }

    /**
     * True when billing, billing-only mode or promo codes are enabled in the configuration.
     */
    private boolean hasAnyAccess() {
        return configStore.isBillingEnabledFlag() ||
                configStore.isBillingOnly() ||
                configStore.isPromoCodesEnabled();
    }

    /**
     * Activity.getPreferences stores per activity class, so the flag belongs to the calling
     * activity's class. A missing flag reads as false, which means an update is needed.
     */
    private boolean needsArchiveUpdate(Activity activity) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        return !prefs.getBoolean("ARCHIVED_ISSUES_UPDATED", false);
    }

    private void resetFlag() {
        this.initialized = false;
    }

    /**
     * The ready flag is cleared first, so a later resume does not redirect again. The new-task and
     * clear-top flags let a plain Context start the activity and drop activities above an existing
     * splash screen. The caller is finished only when it is an Activity.
     */
    private void redirectToSplash(Context context) {
        this.resetFlag();

        Intent i = new Intent(context, SPSplashScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * The sync runs first, and the flag is written once runSync returns. apply stores the flag
     * asynchronously.
     */
    private void markArchivedUpdated(Activity activity) {
        FeedSyncController feedStore = new FeedSyncController();
        feedStore.runSync();

        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ARCHIVED_ISSUES_UPDATED", true);
        editor.apply();
    }

    public void setReady() {
        this.initialized = true;
    }

    public void startLoad(final Activity activity) {
        this.versionManager.addListener(this.context, new VersionListener() {
            @Override
            public void onUpgrade(String version) {
                // Platform billing skips both the archive sync on upgrade and the navigation
                // refresh on first install.
                if (configStore.isPlatformBilling()) {
                    return;
                }

                if (needsArchiveUpdate(activity)) {
                    markArchivedUpdated(activity);
                }
            }

            @Override
            public void onFirstInstall(String version) {
                if (configStore.isPlatformBilling()) {
                    return;
                }

                if (hasAnyAccess()) {
                    navigator.refresh();
                }
            }
        });

        this.versionManager.checkVersion(activity.getApplicationContext());

        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this.context);
        // Sent after checkVersion is called, whatever the check finds. Receivers are reached
        // through the local broadcast manager for this.context.
        broadcaster.sendBroadcast(new Intent("SPApplication.configurationLoaded"));
    }

    @Override
    public void destroy() {
        this.versionManager.clearListeners();
    }

    @Override
    public void pause() {
    }

    @Override
    public void onResume(Context context) {
        // Needs setReady first. Without network the flag stays set, so a later resume can still
        // redirect.
        if (initialized) {
            HttpHelper httpHelper = new HttpHelper();
            if (httpHelper.isNetworkAvailable(context)) {
                redirectToSplash(context);
            }
        }
    }
}
