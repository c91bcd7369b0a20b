/*
 * Runs the startup screen: it can show a sponsor logo, waits, requests permissions on first
 * launch, then opens PPNativeHomeActivity and finishes. In normal mode, the base class's
 * configuration-loaded hook sends pending store transactions, sets up the logo and schedules the
 * splash; a configuration update does the same but sends no transactions. In previewer mode,
 * onResume first needs stored app settings or a successful SPSignInActivity result, whose values
 * are saved before an update check is requested. The splash runnable calls
 * checkPermissionsAndStart once, which either requests a permission or continues at once, and the
 * permission callback always continues.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.util.PPNotificationManager;
import com.ralsavia.reader.util.PPUtilities;
import com.tecnichenuove.elettro.R;

import api.ApiService;
import app.transactions.TransactionStore;
import app.catalog.AppBundle;
import threading.Executor;
import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;
import app.deviceid.DeviceInfo;
import app.home2.NavigationHub;
import logging.Logger;
import app.ralsavia.FirebaseManager;
import app.ralsavia.PPApplication;
import app.home3.ArchiveOptionsPresenter;
import app.home3.SsoLoginHandler;
import app.telemetry.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Activity that represents the splash screen of the app, shown when the app starts.
 */
public class SPSplashScreenActivity extends RalsaviaBaseActivity implements DeviceInfo.Listener {

    ConfigurationManager appSettings;
    AppConfiguration configManager;
    PPNotificationManager notificationPermissions;
    FirebaseManager firebaseManager;
    Executor executor;
    ArchiveOptionsPresenter archiveOptionsPresenter;
    ApiService transactionSender;
    TransactionStore transactionStore;
    SsoLoginHandler ssoLoginHandler;

    // ### Views ###
    @BindView(R.id.sp_splash_sponsor_logo)
    CachedUrlImageView sponsorLogoImageView;

    // Extra delay in millis before launching the home when the sponsor logo is shown.
    private int sponsorLogoDelay = 0;
    /**
     * Read from configManager by setupSponsorLogo, kept across recreation, and cleared in onPause
     * when finishing.
     */
    private String sponsorLogoUrl;

    /**
     * True while SPSignInActivity is open for a result, so onResume does not launch it again; it
     * is kept in the saved instance state.
     */
    private boolean loginActivityLaunched;
    /**
     * Read once in onCreate from appSettings; it selects the previewer branches in onResume and
     * onConfigurationLoaded.
     */
    private boolean isPreviewer;

    private final DeviceInfo deviceInfo = DeviceInfo.getInstance();
    /**
     * Created while the activity is constructed, so the splash runnable is posted to that thread's
     * looper.
     */
    Handler handler = new Handler();
    /**
     * Set by scheduleSplash; onResume reschedules only after a first schedule has happened.
     */
    private boolean splashScheduled = false;

    /**
     * Makes checkPermissionsAndStart one-shot even if the runnable is posted more than once.
     */
    private boolean permissionFlowStarted = false;

    private Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            checkPermissionsAndStart();
        }
    };

    /**
     * Saving the version code here ends the first-launch state, so later launches never request
     * these permissions again.
     */
    private void continueStartup() {
        deviceInfo.addListener(this);
        deviceInfo.register(firebaseManager);
        //launch the home
        saveVersionCode();
        launchHome();
    }

    private void sendTransactionsIfNeeded() {
        if (shouldSendTransactions()) {
            // The send runs on the injected executor rather than directly in this call.
            executor.execute(SPSplashScreenActivity.this::sendStoreTransactions);
        }
    }

    private void applyPhoneOrientation() {
        if (PPUtilities.getDisplayType(this).equals(PPApplication.DisplayType.DISPLAY_PHONE))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Both external storage read and write must be granted; if either is denied the result is
     * false.
     */
    private boolean hasStoragePermissions() {
         int storagePermission = ContextCompat
                 .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
         int internetPermission = ContextCompat
                 .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        return storagePermission == PackageManager.PERMISSION_GRANTED && internetPermission == PackageManager.PERMISSION_GRANTED;
     }

    private boolean hasNotificationPermission() {
        return notificationPermissions.isNotificationsEnabled();
    }

    private void hideSponsorLogo() {
        Logger.debug("Sponsor logo not available, setting null on the imageview");
        sponsorLogoImageView.setImageURI(null);
        sponsorLogoImageView.setVisibility(View.GONE);
        sponsorLogoDelay = 0;
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * -1 means saveVersionCode has never run for this activity's preferences; any stored code,
     * even from an older install, counts as not first launch.
     */
    private boolean isFirstLaunch() {
        int storedVersionCode = getPreferences(Context.MODE_PRIVATE)
                .getInt("SPSplashScreenActivity.lastVersionCode", -1);

        return storedVersionCode == -1;
    }

    private boolean areTransactionsSent() {
        SharedPreferences transactionPref = getApplicationContext()
                .getSharedPreferences("in_app_transactions_sent_pref_key", Context.MODE_PRIVATE);

        return transactionPref.getBoolean("in_app_transactions_sent", false);
    }

    /**
     * Sends every transaction that is not both digital and active: a digital active purchase is
     * skipped, while an inactive digital one or any non-digital one is included. The list is
     * wrapped under storeTransactions, and only a true response sets the flag that stops later
     * sends. A JSONException is printed and leaves the flag unset, so the next launch tries again.
     */
    private void sendStoreTransactions(){
        try {
            JSONArray nonDigitalTransactionArray = new JSONArray();
            for (PurchasedTransaction purchasedTransaction : (List<PurchasedTransaction>) transactionStore.getTransactions()){
                boolean isDigital = purchasedTransaction.getProductInfo().getType().equals("digital") && purchasedTransaction.isActive();
                if (!isDigital){
                    // Each entry is parsed from the transaction's toString, which must be valid
                    // JSON text; otherwise a JSONException ends the whole send.
                    nonDigitalTransactionArray.put(new JSONObject(purchasedTransaction.toString()));
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeTransactions", nonDigitalTransactionArray);
            boolean result = transactionSender.isValidResponse(jsonObject);
            if (result) {
                SharedPreferences transactionPref = getApplicationContext()
                        .getSharedPreferences("in_app_transactions_sent_pref_key", Context.MODE_PRIVATE);

                SharedPreferences.Editor transactionPrefEditor = transactionPref.edit();
                transactionPrefEditor.putBoolean("in_app_transactions_sent", true);
                transactionPrefEditor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean needsNotificationPermission() {
        // Asked only on first launch and only on Android 13 or later, where POST_NOTIFICATIONS
        // exists.
        return (isFirstLaunch()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private boolean needsStoragePermission() {
        // Asked only on first launch and only below Android 11, API level R.
        return (isFirstLaunch()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    private boolean shouldShowSponsorLogo() {
        // Needs advertising to be active and a non-empty URL; otherwise the logo is hidden and no
        // extra delay is added.
        return configManager.isAdvertisingActive() && (StringUtils.isEmpty(sponsorLogoUrl) == false);
    }

    private boolean shouldSendTransactions() {
        return configManager.isTransactionsSet() && !areTransactionsSent();
    }

    /**
     * The synchronized guard lets this run once. Storage is checked before notifications, at most
     * one request is made, and onRequestPermissionsResult continues startup afterwards.
     */
    private synchronized void checkPermissionsAndStart() {
        if (permissionFlowStarted) return;
        permissionFlowStarted = true;

        if ((needsStoragePermission() && !hasStoragePermissions())) {
            requestStoragePermissions();
        } else if ((needsNotificationPermission() && !hasNotificationPermission())) {
            requestNotificationPermission();
        } else {
            continueStartup();
        }
    }

    private void requestNotificationPermission() {
        // onRequestPermissionsResult does not check this request code; any result continues
        // startup.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                1235);
    }

    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                1234);
    }

    private void restoreState(Bundle savedInstanceState) {

        // On recreation this restores the sign-in flag and reapplies the logo, which reads its URL
        // from configManager again; on a fresh start both are reset.
        if (savedInstanceState != null) {
            loginActivityLaunched = savedInstanceState.getBoolean("SPSplashScreenActivity.loginActivityAlreadyLaunched");
            sponsorLogoUrl = savedInstanceState.getString("SPSplashScreenActivity.sponsorLogUriStr");
            setupSponsorLogo();
        } else {
            loginActivityLaunched = false;
            sponsorLogoUrl = null;
        }
    }

    private void saveVersionCode() {
        try {
            Context context = getApplicationContext();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            SharedPreferences.Editor preferenceEditor = getPreferences(Context.MODE_PRIVATE)
                    .edit();
            // Any stored value ends isFirstLaunch. A failed package lookup only prints the trace
            // and leaves the first-launch state unchanged.
            preferenceEditor.putInt("SPSplashScreenActivity.lastVersionCode", info.versionCode);
            preferenceEditor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if the app has the sponsor logo enabled and, if so, sets the correct URI on the
     * UrlImageView.
     */
    private void setupSponsorLogo() {
        Logger.debug("Setup sponsorLogo");
        sponsorLogoUrl = configManager.getSponsorLogoUrl();
        if (shouldShowSponsorLogo()) {
            showSponsorLogo();
        } else {
            hideSponsorLogo();
        }
    }

    private void showSponsorLogo() {
        Logger.debug("Sponsor logo enabled, setting url on imageView: " + sponsorLogoUrl);
        sponsorLogoImageView.setImageURI(Uri.parse(sponsorLogoUrl));
        sponsorLogoImageView.setVisibility(View.VISIBLE);
        // Adds 2000 ms to the 3000 ms splash wait, so a visible logo keeps the splash on screen
        // for 5000 ms.
        sponsorLogoDelay = 2000;
    }

    private void saveFirebaseConfig(String firebaseApiUrl, String firebaseAppName, String firebaseProjectId, String firebaseApiKey) {

        // Stores the URL, the app name under AUTH_TOKEN_KEY, the project id and the bundle id,
        // then asks appSettings to check for configuration updates for this activity.
        getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
                .edit()
                .putString("FirebaseService.firebaseUrl", firebaseApiUrl)
                .putString(PPSignInActivity.AUTH_TOKEN_KEY, firebaseAppName)
                .putString("projectId", firebaseProjectId)
                .putString("bundleId", firebaseApiKey)
                .apply();
        firebaseManager.setBundleId(firebaseApiKey);
        appSettings.checkForConfigurationUpdates(this, Boolean.TRUE);
    }

    /**
     * Launch the Home.
     */
    private void launchHome() {
        Logger.debug("Launching home");

        Intent homeIntent = new Intent(this, PPNativeHomeActivity.class);
        // The launch intent's data URI is passed on, so a link that opened the splash reaches the
        // home; finish then removes the splash from the back stack.
        homeIntent.setData(getIntent().getData());
        startActivity(homeIntent);
        finish();
        loginActivityLaunched = false;
    }

    private void launchSignIn() {
        loginActivityLaunched = true;

        // Only the URL and the auth token are removed before sign-in; the project id and bundle id
        // stay stored.
        getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
                .edit()
                .remove("FirebaseService.firebaseUrl")
                .remove(PPSignInActivity.AUTH_TOKEN_KEY)
                .apply();

        Intent loginIntent = new Intent(this, SPSignInActivity.class);
        // Request code 8080 matches the check in onActivityResult.
        startActivityForResult(loginIntent, 8080);
    }

    /**
     * Starts the splash screen handler. After the splash delay, checks the permissions and
     * then launches the home.
     */
    private void scheduleSplash() {
        Logger.debug("Initializing splash " +
                "splashScreenHandlerRunnable: " + splashRunnable);

        handler.removeCallbacks(null);
        // The delay is 3000 ms plus sponsorLogoDelay: 3000 ms with no logo and 5000 ms with one.
        handler.postDelayed(splashRunnable, 3000 + sponsorLogoDelay);

        splashScheduled = true;
    }

    //verify if the app was launched from a notification
    private void handleNotificationLaunch() {
        // A boolean extra marks a launch from a notification, and that launch is reported to
        // lifecycleHandler.
        Bundle extras = getIntent().getExtras();
        if (extras != null &&
                extras.getBoolean("PPApplication.launchAppFromNotification", false)) {
            lifecycleHandler.showSubtitle("launchFromPush" , "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in result is handled: RESULT_OK saves the returned values, and any other
        // code, such as RESULT_CANCELED when the user backs out, closes the splash.
        if (requestCode == 8080) {
            if (resultCode == Activity.RESULT_OK){
                saveFirebaseConfig(data.getStringExtra("FirebaseService.firebaseUrl"),data.getStringExtra(PPSignInActivity.AUTH_TOKEN_KEY),data.getStringExtra("projectId"),
                        data.getStringExtra("bundleId"));
            }else{
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the shared Play Services handler to this activity; onDestroy releases it.
        GooglePlayServicesErrorHandler.getInstance(this).showErrorDialog();
        hideSystemUi();

        // The content view of the activity.
        setContentView(R.layout.sp_splash_screen);
        NavigationHub.routeSplashScreen(this);
        // Binding must follow setContentView, and restoreState must follow binding because
        // setupSponsorLogo uses sponsorLogoImageView.
        ButterKnife.bind(this);

        applyPhoneOrientation();
        handleNotificationLaunch();
        restoreState(savedInstanceState);

         // appSettings is read here, so it must already be set.
         isPreviewer = appSettings.isConfigurationEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GooglePlayServicesErrorHandler.getInstance(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when finishing is the pending splash cancelled, so startup does not run after the
        // screen closes; a plain pause leaves it posted.
        if (isFinishing()) {
            handler.removeCallbacks(splashRunnable);
            sponsorLogoUrl = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Startup continues whatever the request code and whether or not the user granted the
        // permission.
        continueStartup();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In previewer mode with no sign-in open, stored app settings are saved together with the
        // stored token, or sign-in is launched if there are none. In every other case the splash
        // is only rescheduled if it was scheduled before.
        if (isPreviewer) {
            if (!loginActivityLaunched) {
                AppBundle appConfig = archiveOptionsPresenter.getApplication();
                if (appConfig != null) {
                    String storedToken = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
                            .getString(PPSignInActivity.AUTH_TOKEN_KEY, null);

                    saveFirebaseConfig(appConfig.getFirebaseUrl(),storedToken,appConfig.getProjectId(),appConfig.getBundleId());
                } else {
                    launchSignIn();
                }
            } else if (splashScheduled) {
                scheduleSplash();
            }
        } else if (splashScheduled) {
            scheduleSplash();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in restoreState.
        outState.putBoolean("SPSplashScreenActivity.loginActivityAlreadyLaunched", loginActivityLaunched);
        outState.putString("SPSplashScreenActivity.sponsorLogUriStr", sponsorLogoUrl);
    }

    @Override
    public void onDeviceId(String token) {}

    @Override
    public void onDeviceIdChanged(boolean success, String token, String publicationAlias) {
        // Failed changes are ignored, and successes are tracked only when lifecycleHandler is set.
        if(success) {
            if(lifecycleHandler != null) {
                lifecycleHandler.trackDeviceIdChanged(token, publicationAlias);
            }
        }
    }

    @Override
    protected void onConfigurationLoaded(final Bundle bundle) {
        Logger.debug("Configuration Loaded, the app is previewer: " + isPreviewer);

        // In previewer mode only onConfigurationUpdated schedules the first splash.
        if (!isPreviewer) {
            sendTransactionsIfNeeded();
            setupSponsorLogo();
            scheduleSplash();
        }
    }

    @Override
    protected void onConfigurationUpdated(Bundle bundle) {
        Logger.debug("Configuration Updated");

        // Runs in both modes and sends no transactions.
        setupSponsorLogo();
        scheduleSplash();
    }
}
