/*
 * Refreshes the app configuration from the remote API off the calling thread, then wires up
 * device-id and Firebase based updates. On the executor it forces any stored auth token, and picks
 * the project-specific or default configuration request depending on a stored projectId. It then
 * passes the result to AppConfiguration.parseConfiguration. Next it registers a device-id listener
 * that validates credentials on the executor and records whether the configuration changed. If
 * preferences hold a Firebase URL, it registers a ConfigurationReceiver for update broadcasts
 * before starting FirebaseService; otherwise it broadcasts "SPApplication.configurationLoaded" at
 * once.
 */
package app.config2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiService;
import category.CategoryAdapter;
import app.catalog.DataStore;
import threading.Executor;
import threading.MenuHandler;
import app.config.StringResources;
import app.deviceid.DeviceInfo;
import app.telemetry.StringUtils;

import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.ParamsReplacer;

import logging.Logger;

/**
 * Fetches configuration settings from API
 */
public class ConfigurationManager {
    /**
     * Runs both the initial update check and each device-id triggered credential check.
     */
    private final Executor executor;
    private AppConfiguration appConfiguration;
    private CategoryAdapter categoryAdapter;
    private ApiService remoteConfig;
    private MenuHandler mainThread;
    private LiveConfigurationListener settings;

    /**
     * Constructs a new {@link ConfigurationManager} instance
     *
     * @param appConfiguration The {@link AppConfiguration} instance
     * @param remoteConfig     The {@link ApiService} instance
     * @param categoryAdapter  The {@link CategoryAdapter} instance
     * @param executor         The {@link Executor} instance
     * @param mainThread       The {@link MenuHandler} instance
     * @param settings         The {@link LiveConfigurationListener} instance
     */
    public ConfigurationManager(final AppConfiguration appConfiguration,
                                final ApiService remoteConfig,
                                final CategoryAdapter categoryAdapter,
                                final Executor executor,
                                final MenuHandler mainThread,
                                final LiveConfigurationListener settings) {
        this.appConfiguration = appConfiguration;
        this.remoteConfig = remoteConfig;
        this.categoryAdapter = categoryAdapter;
        this.executor = executor;
        this.mainThread = mainThread;
        this.settings = settings;
    }

    /**
     * Downloads the live configuration for the app and applies it.
     *
     * @param context      the Context object
     * @param onboardingShown whether the onboarding was already shown
     */
    public void checkForConfigurationUpdates(final Context context, final Boolean onboardingShown) {
        Logger.debug("ConfigurationManager - checkForConfigurationUpdates()");
        // Returns immediately; fetching, parsing and the Firebase setup all run on the executor.
        executor.execute(() -> checkForUpdates(context, onboardingShown));
    }

    public boolean isConfigurationEnabled() {
        // Mirrors the platform's app-previewer flag from AppConfiguration.
        return appConfiguration.isPlatformBilling();
    }

    private void checkForUpdates(final Context context, final Boolean onboardingShown) {
        // Opens the same private "Ralsavia" file that AppConfiguration uses.
        SharedPreferences preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

        // Runs first, so any stored auth token is forced on the API service before
        // getConfiguration is called.
        fetchUserToken(preferences);

        DataStore configuration = loadRemoteConfig(preferences);

        applyRemoteConfig(configuration, preferences, context, onboardingShown);
    }

    private DataStore loadRemoteConfig(final SharedPreferences preferences) {
        String projectId;
        String bundleId;
        DataStore configuration;
        // With a stored projectId, cached categories are purged and the project and bundle id
        // overrides are set on AppConfiguration before the project's configuration is requested. A
        // missing bundleId becomes "".
        if (preferences.contains("projectId")) {
            categoryAdapter.purge();
            projectId = preferences.getString("projectId", "");
            appConfiguration.setProjectId(projectId);
            bundleId = getBundleId(preferences);
            appConfiguration.setBundleId(bundleId);
            Logger.debug("checkForConfigurationUpdates - projectId found in preferences: prjId=" + projectId + " and bundleId=" + bundleId);

            configuration = remoteConfig.getConfiguration(projectId);
        } else {
            Logger.debug("checkForConfigurationUpdates - projectId not found in preferences");
            // Without a stored projectId, the default request is made and no overrides are
            // touched.
            configuration = remoteConfig.getConfiguration();
        }
        return configuration;
    }

    private void fetchUserToken(final SharedPreferences preferences) {
        String uuid = preferences.getString(PPSignInActivity.AUTH_TOKEN_KEY, "");
        if (!StringUtils.isEmpty(uuid)) {
            remoteConfig.forceAuthToken(uuid);
        }
    }

    private void applyRemoteConfig(final DataStore configuration, final SharedPreferences prefs,
                                   final Context context, final Boolean onboardingShown) {
        // parseConfiguration catches its own parse errors, so the Firebase sync still starts after
        // a bad configuration.
        appConfiguration.parseConfiguration(configuration);
        startFirebaseSync(context, prefs, onboardingShown);
    }

    private void startFirebaseSync(final Context context, final SharedPreferences preferences,
                                   final Boolean onboardingShown) {
        DeviceInfo.getInstance().addListener(new DeviceInfo.Listener() {
            @Override
            public void onDeviceId(final String deviceId) {
                // The callback hands the credential check to the executor rather than doing the
                // network work inline.
                executor.execute(() -> update(context, preferences, deviceId, onboardingShown));
            }

            @Override
            public void onDeviceIdChanged(boolean b, String s, String s1) {

            }

            private void update(final Context context, final SharedPreferences preferences,
                                final String deviceId, final Boolean onboardingShown) {
                updateFromFirebase(context, preferences, deviceId, onboardingShown);
            }
        });

        String firebaseUrl = preferences.getString("FirebaseService.firebaseUrl", "");
        // An empty URL means no Firebase updates, so listeners are told at once that the
        // configuration is loaded.
        if (!StringUtils.isEmpty(firebaseUrl)) {
            startFirebaseService(context, firebaseUrl);
        } else {
            // no firebase service: notify that the configuration is loaded
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
        }
    }

    private void registerUpdateReceiver(final Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The receiver gets the broadcast manager, AppConfiguration and the live configuration
        // listener, and is registered only for "FirebaseService.configurationUpdate".
        localBroadcastManager.registerReceiver(new ConfigurationReceiver(localBroadcastManager, appConfiguration, settings),
            new IntentFilter("FirebaseService.configurationUpdate"));
    }

    private void startFirebaseService(final Context context, final String url) {
        // The receiver is registered before the service starts, so it is in place before the
        // service can send an update.
        registerUpdateReceiver(context);
        launchFirebaseService(context, url);
    }

    private void updateFromFirebase(final Context context,
                                    final SharedPreferences preferences,
                                    final String deviceId,
                                    final Boolean onboardingShown) {
        try {
            String bundleId = resolveBundleId(context, preferences);
            // The last argument is true while the onboarding has not been shown. A null
            // onboardingShown throws on unboxing, and any failure lands in the catch and leaves
            // configurationChanged unchanged.
            boolean changed = remoteConfig.validateCredentials(deviceId, bundleId, !onboardingShown);
            appConfiguration.setConfigurationChanged(changed);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    private String resolveBundleId(final Context context,
                                   final SharedPreferences preferences) {
        // App previewers use the bundle id stored in preferences; every other build uses the
        // BUNDLE_ID string resource.
        return appConfiguration.isPlatformBilling() ?
            getBundleId(preferences) :
            getDefaultBundleId(context);
    }

    private String getBundleId(final SharedPreferences preferences) {
        // Returns "" when no bundleId has been stored.
        return preferences.getString("bundleId", "");
    }

    private String getDefaultBundleId(final Context context) {
        return context.getResources().getString(StringResources.BUNDLE_ID);
    }

    private void launchFirebaseService(final Context context, final String url) {
        final Intent bundleService = new Intent(context, FirebaseService.class);
        // Placeholders in the stored URL are replaced by ParamsReplacer before it is parsed and
        // attached as the service intent's data.
        final Uri uri = Uri.parse(ParamsReplacer.replace(url));
        bundleService.setData(uri);
        context.startService(bundleService);
    }
}
