/*
 * Checks at startup whether the app account's SSO login is still valid. checkAccount picks a path
 * by network state and AppAccountList.isAccountEmpty, runs ApiService calls on the background
 * executor, and hands results to SsoSyncCallback, SsoExpiryCallback or SsoRefreshCallback, which
 * write into this handler's package-private fields and call back into finishLoginCheck,
 * checkIfLoginExpired2 or loginWithBillingService. The check ends through finishLoginCheck, which
 * posts onDone to the attached UpdateCallback. Separately, a local broadcast receiver registered
 * by attachView posts onRefresh when the logged-in state flips. View calls go through uiExecutor
 * and are skipped when no view is attached.
 */
package app.home3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.reader.util.HttpHelper;

import api.ApiService;
import app.billing2.BillingBinder;
import app.billing2.RestoreListener;
import app.catalog.AppAccount;
import app.catalog.AppAccountList;
import app.catalog.UpdateCallback;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import threading.Executor;
import threading.MenuHandler;
import logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/** Checks the SSO login state of the app account and keeps it up to date. */
public class SsoLoginHandler implements BasePresenter {
    
    /**
     * Package-private so the result listeners can replace it after a sync or silent login;
     * isLoggedIn and the expiry check read whichever list is current when they run.
     */
    AppAccountList appAccountList;
    Context context;
    private Executor backgroundExecutor;
    private MenuHandler uiExecutor;
    ReaderActions readerActions;
    /**
     * Login state seen at construction and at the last detected change; the receiver refreshes the
     * view only when isLoggedIn differs from it.
     */
    private boolean lastLoginState;
    private LocalBroadcastManager broadcastManager;
    private UpdateCallback view;
    private ApiService ssoService;
    
    private BroadcastReceiver appAccountReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Recording the new state before posting makes later broadcasts with an
                    // unchanged state do nothing.
                    if (hasLoginStateChanged()) {
                        updateLoginState();
                        postRefreshView();
                    }
                }
            };
    private SSOFragment ssoFragment;
    
    /**
     * handles the login actions
     */
    public SsoLoginHandler(
            Context context,
            AppAccountList appAccountList,
            ApiService ssoService,
            ReaderActions readerActions,
            Executor backgroundExecutor,
            MenuHandler uiExecutor) {
        
        this.appAccountList = appAccountList;
        this.uiExecutor = uiExecutor;
        this.ssoService = ssoService;
        this.readerActions = readerActions;
        this.backgroundExecutor = backgroundExecutor;
        
        this.context = context;
        
        // keep track of the login states. We want to know when the appAccount state changed.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        
        // Seeds lastLoginState, so the list must already return a non-null account here, as
        // isLoggedIn uses it without a null check.
        updateLoginState();
    }
    
    private void checkForAccountAtStartup2() {
        // If online and appAccount not empty then sync for the current appAccount status.
        // If appAccount is empty then we check the current one.
        if (new HttpHelper().isNetworkAvailable(context)) {
            // isAppAccountEmpty negates the static check, so this branch runs when
            // AppAccountList.isAccountEmpty is true and starts silentLogin with SsoSyncCallback;
            // otherwise syncAccount runs with SsoExpiryCallback.
            if (!isAppAccountEmpty()) {
                checkForSSOExpiration();
            } else {
                checkForSSOLogin();
            }
        } else {
            // Offline, no service is called and the check ends at once.
            Logger.debug("checkForAccountAtStartup() - App offline");
            finishLoginCheck();
        }
    }
    void checkIfLoginExpired2() {
        Logger.debug("checkIfLoginExpired() called. AppAccountList: " + appAccountList);
        // If the current appAccount is expired then refresh login status. Otherwise end the call.
        if (isExpired2(appAccountList.getAccount())) {
            refreshSsoLogin();
        } else {
            finishLoginCheck();
        }
    }
    private void checkForSSOLogin() {
        backgroundExecutor.execute(this::syncSsoLogin);
    }
    private void checkForSSOExpiration() {
        backgroundExecutor.execute(this::syncSsoExpiration);
    }
    
    /**
     * Both branches end in loginWithBillingService: the SSO branch first logs the account out on
     * the background executor, and SsoRefreshCallback continues on success or error.
     */
    private void refreshSsoLogin() {
        AppAccount appAccount = appAccountList.getAccount();
        // Accounts without a Ralsavia id fall back to a billing restore; others are re-linked
        // through SSO.
        if (!appAccount.hasRalsaviaId()) {
            loginWithBillingService();
        } else {
            // Nel caso di un account scaduto da sso bisogna ricollegare l'account con SSO
            backgroundExecutor.execute(this::refreshSsoAccount);
        }
    }
    /**
     * Parses the expiry text as yyyy-MM-dd HH:mm:ss in UTC and reports expired only when that
     * instant is before now; a null account, an empty string or text the pattern rejects
     * (ParseException) falls through to false, which ends the check.
     */
    private boolean isExpired2(AppAccount appAccount) {
        Logger.debug("isExpired() appAccount: " + appAccount);
        if (appAccount != null) {
            String loginExpiryDate = appAccount.getLoginExpiryDate(context);
            if (!StringUtils.isEmpty(loginExpiryDate)) {
                try {
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return simpleDateFormat2.parse(loginExpiryDate).before(Calendar.getInstance().getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug("isExpired() not expired");
        return false;
    }
    
    private boolean hasLoginStateChanged() {
        return isLoggedIn() != lastLoginState;
    }
    /**
     * True exactly when AppAccountList.isAccountEmpty returns false.
     */
    private boolean isAppAccountEmpty() {
        return !AppAccountList.isAccountEmpty(appAccountList);
    }
    
    private void syncSsoLogin() {
        ssoService.syncAccount(context, new SsoExpiryCallback(this));
    }
    
    private void syncSsoExpiration() {
        ssoService.silentLogin(context, new SsoSyncCallback(this));
    }
    private void refreshSsoAccount() {
        ssoService.logoutAccount(new SsoRefreshCallback(this));
    }
    private void refreshView() {
        if (view != null) {
            view.onRefresh();
        }
    }
    private void notifyViewError() {
        if (view != null) {
            view.onDone();
        }
    }
    private void postRefreshView() {
        uiExecutor.post(this::refreshView);
    }
    private void postErrorView() {
        uiExecutor.post(this::notifyViewError);
    }
    /**
     * Ends of the check, including a not-expired account and an offline start, come through here,
     * so onDone marks completion, not only failures.
     */
    void finishLoginCheck() {
        postErrorView();
    }
    void loginWithBillingService() {
        // resetAccount picks the path: true starts a billing restore whose onRestored and
        // onFinished each end the check, so a restore that reports both posts onDone twice; false
        // ends it at once.
        if (appAccountList.resetAccount()) {
            bindBillingService(
                    context,
                    new RestoreListener() {
                        @Override
                        public void onRestored(String sku) {
                            finishLoginCheck();
                        }
                        @Override
                        public void onFinished() {
                            finishLoginCheck();
                        }
                        @Override
                        public void onProgress(int currentPage, int totalPages) {
                            // nothing todo here
                        }
                    });
            
            // Runs right after the bind is requested, without waiting for the restore.
            readerActions.onDownloadStateChange(appAccountList);
        } else {
            finishLoginCheck();
        }
    }
    
    /**
     * Binds through BillingSPService, starts restoreAll with the callback and "auto", then unbinds
     * inside the same callback, so the binding lasts only for that call; the binder must be a
     * BillingBinder or the cast fails.
     */
    void bindBillingService(
            final Context context, final RestoreListener callback) {
        BillingSPService.connectTo(
            context,
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    final BillingBinder binder = (BillingBinder) service;
                    binder.getService().restoreAll(callback, "auto");
                    context.unbindService(this);
                }
                
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // NOOP
                }
            });
    }
    private void updateLoginState() {
        lastLoginState = isLoggedIn();
    }
    /**
     * Starts the expiry check and the SSO restore side by side; bindBillingAndLogin does not wait
     * for the check, and its restoreSso call passes nulls, so nothing reports back here.
     */
    public void checkAccount() {
        checkForAccountAtStartup2();
        bindBillingAndLogin();
    }
    
    public void bindBillingAndLogin() {
        ServiceConnection serviceConnection =
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        final BillingBinder binder = (BillingBinder) service;
                        binder.getService().restoreSso(null, null);
                        context.unbindService(this);
                    }
                    
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // NOOP
                    }
                };
        BillingSPService.connectTo(context, serviceConnection);
    }
    /**
     * Logged in means the current account's hasRalsaviaId returns true; a null account throws
     * NullPointerException.
     */
    public boolean isLoggedIn() {
        AppAccount appAccount = appAccountList.getAccount();
        return appAccount.hasRalsaviaId();
    }
    @Override
    public void onResume(Context a) {
    
    }
    
    @Override
    public void pause() {
    
    }
    
    @Override
    public void destroy() {
        broadcastManager.unregisterReceiver(appAccountReceiver);
        view = null;
        ssoFragment = null;
    }
    
    /**
     * Registers the receiver on each attach; pair each attachView with detachView or destroy,
     * which unregister it.
     */
    public void attachView(UpdateCallback view) {
        this.view = view;
        broadcastManager.registerReceiver(appAccountReceiver, new IntentFilter("AppAccountList.updateAppAccount"));
    }
    
    public void detachView() {
        this.view = null;
        broadcastManager.unregisterReceiver(appAccountReceiver);
    }
    
    public void setSsoFragment(SSOFragment ssoFragment) {
        this.ssoFragment = ssoFragment;
    }
}
