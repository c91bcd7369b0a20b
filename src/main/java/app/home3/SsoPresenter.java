/*
 * Drives account login, logout and deletion for a login screen. Each login path builds a JSON
 * payload, posts a loading state to the main handler, and calls ApiService on the background
 * executor with a callback object. Every callback reports through reportResult, which posts to the
 * main handler and shows the message on the attached RetryView or, with no view attached, as a
 * toast. A login that returns accounts stores the tracking id, shows a status message, notifies
 * the tracker, broadcasts an account change and binds billing to restore transactions. A Google
 * auth code is first exchanged for a token, which then goes through the access token path.
 */
package app.home3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.component.MessageDisplay;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.tecnichenuove.elettro.R;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiService;
import app.archive2.IssueStatusManager;
import app.billing2.BillingBinder;
import app.billing2.ConnectionCallback;
import app.transactions.TransactionStore;
import app.catalog.AppAccount;
import app.catalog.AppAccountList;
import app.config2.AppConfiguration;
import app.config2.ThemeResolver;
import app.errors.ErrorMessages;
import app.issues.IssueListLoader;
import app.cydenex.template.BaseView;
import app.cydenex.template.RetryView;
import app.ralsavia.PPApplication;
import app.reader2.ContentLoader;
import app.reader2.PublicationLoader;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import errors.BillingError;
import navigation.Navigator;
import threading.Executor;
import threading.MenuHandler;

public class SsoPresenter implements BasePresenter {
    /**
     * Shared across all instances. logout sets it when it shows the spinner on a dialog.
     */
    public static Boolean spinnerShowing = false;
    private final Context context;
    private final ApiService authService;
    private final Navigator navigator;
    private final TransactionStore transactionStore;
    private final IssueListLoader issueListLoader;
    private final Executor backgroundExecutor;
    private final MenuHandler mainExecutor;
    private final AppConfiguration configStore;
    private final ReaderActions tracker;
    private final MessageDisplay messageDisplay;
    private final PublicationLoader logoutService;
    private final ContentLoader deleteService;
    private final IssueStatusManager issueStatusManager;

    /**
     * Attached screen. Loading, results and reloads reach the screen only while this is set.
     */
    private RetryView view;
    /**
     * FragmentLoginCallback dereferences this on success, so it must be set before a
     * loginWithAccessToken request succeeds.
     */
    private SSOLoginFragment loginFragment;
    /**
     * Set when the billing service connects and cleared when it disconnects.
     */
    private BillingSPService billingService;

    public SsoPresenter(
            Context context,
            ApiService authService,
            Executor backgroundExecutor,
            MenuHandler mainExecutor,
            AppConfiguration configStore,
            Navigator navigator,
            IssueListLoader issueListLoader,
            TransactionStore transactionStore,
            ReaderActions tracker,
            MessageDisplay messageDisplay,
            PublicationLoader logoutService,
            ContentLoader deleteService
    ) {
        this.context = context;
        this.authService = authService;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
        this.configStore = configStore;
        this.navigator = navigator;
        this.issueListLoader = issueListLoader;
        this.transactionStore = transactionStore;
        this.tracker = tracker;
        this.messageDisplay = messageDisplay;
        this.logoutService = logoutService;
        this.deleteService = deleteService;
        issueStatusManager = IssueStatusManager.getInstance();
    }

    public void setView(RetryView v) {
        view = v;
    }

    /**
     * The parameter shadows the view field. Does nothing when it is null.
     */
    public void showSnackbar(View view, String message) {
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same as loginWithAccessToken. GoogleLoginCallback calls it with the type GOOGLE after the
     * code exchange.
     */
    public void loginWithGoogle(String socialType, String token) {
        loginWithAccessToken(socialType, token);
    }

    /**
     * Wraps the code as credentials {code} with loginType set to socialType. The argument order
     * here is code then type, the reverse of loginWithCredentials.
     */
    public void loginWithCode(String code, String socialType) {
        JSONObject payload = buildCodeJson(code, socialType);
        sendCodeRequest(payload);
    }

    public void loginWithCredentials(String socialType, JSONObject credentials) {
        JSONObject payload = buildCredentialsJson(socialType, credentials);
        sendCredentialsRequest(payload);
    }

    public void loginWithAccessToken(String socialType, String accessToken) {
        JSONObject payload = buildSocialJson(socialType, accessToken);
        sendTokenRequest(payload);
    }

    /**
     * The loading state is posted before the background task is queued, so the spinner appears
     * even when the request fails at once.
     */
    public void sendCodeRequest(JSONObject payload) {
        showLoading();
        backgroundExecutor.execute(() -> performCodeLogin(payload));
    }

    public void sendCredentialsRequest(JSONObject payload) {
        showLoading();
        backgroundExecutor.execute(() -> performEmailLogin(payload));
    }

    public void sendTokenRequest(JSONObject payload) {
        showLoading();
        backgroundExecutor.execute(() -> performTokenLogin(payload));
    }

    @Override
    public void destroy() {
    }

    /**
     * Nothing is held between screens: every request binds and unbinds on its own.
     */
    @Override
    public void pause() {
    }

    @Override
    public void onResume(Context context) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getPianoPath() {
        return configStore.getLoginProvider("piano/generic").getType();
    }

    public void loginWithSocialAccount(String clientId, String clientSecret, String authCode) {
        executeSocialLogin(clientId, clientSecret, authCode);
    }

    public void setLoginFragment(SSOLoginFragment fragment) {
        loginFragment = fragment;
    }

    /**
     * Every callback result passes through here and is posted to the main handler, so all view
     * calls happen there. A null message with refresh true reloads the view without showing text.
     */
    public void reportResult(String message, boolean refresh) {
        if (mainExecutor == null) {
            return;
        }
        mainExecutor.post(() -> showResult(message, refresh));
    }

    /**
     * Reads a configuration flag, not a stored session.
     */
    public Boolean isLoggedIn() {
        return configStore.isPianoGeneric();
    }

    /**
     * With a dialog, the spinner and the outcome text appear in the dialog; otherwise loading
     * shows in the view. Either way reportResult runs, and a failure reports "Error" without a
     * reload.
     */
    public void logout(PPDialog dialog) {
        if (dialog != null) {
            spinnerShowing = true;
            dialog.showSpinner();
        } else {
            showLoading();
        }
        logoutService.loadPublication(new PublicationLoader.LoadCallback() {
            @Override
            public void onError(BillingError error) {
                if (dialog != null) {
                    dialog.showMessageDialog(context.getString(R.string.sp_logout_result_error));
                }
                reportResult("Error", false);
            }

            @Override
            public void onSuccess() {
                if (dialog != null) {
                    dialog.showMessageDialog(context.getString(R.string.sp_logout_result_success));
                }
                // A successful logout hides the loading and reloads the view through onRetry; no
                // result message is reported.
                reportResult(null, true);
            }
        });
    }

    public void openContactUs(Context ctx, String url) {
        openBrowserUrl(ctx, url);
    }

    public void openUrl(Context ctx, String url) {
        openBrowserUrl(ctx, url);
    }

    /**
     * The dialog is required here. Deletion is followed by a logout, and each step has its own
     * error text; see DeleteAccountCallback.
     */
    public void deleteAccount(PPDialog dialog) {
        dialog.showSpinner();
        deleteService.loadContent(new DeleteAccountCallback(this, dialog));
    }

    /**
     * Stored in the analytics preference file under sso_user_id. apply writes asynchronously.
     */
    private void saveUserId(AppAccountList list) {
        AppAccount account = list.getAccount();
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putString("sso_user_id", account.getLoginUserTrackingId());
        editor.apply();
    }

    private void sendAccountChangeBroadcast(Context ctx) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
        Intent intent = new Intent("SSOLoginPresenter.accountChange");
        manager.sendBroadcast(intent);
    }

    private void showStatusMessage() {
        // The resource id returned by ThemeResolver is used as a string id. An empty string shows
        // nothing.
        int themeId = new ThemeResolver().getLinkColor(context);
        String msg = context.getString(themeId);
        if (!StringUtils.isEmpty(msg)) {
            mainExecutor.post(() -> showMessage(msg));
        }
    }

    private void showLoading() {
        MenuHandler handler = mainExecutor;
        // With no main handler nothing is shown. reportResult has the same guard.
        if (handler == null) {
            return;
        }
        handler.post(() -> showViewLoading());
    }

    /**
     * Runs in order: persist the id, show the status message, notify the tracker, broadcast the
     * change, then reload the view through reportResult.
     */
    private void onLoginSuccess(AppAccountList list) {
        saveUserId(list);
        showStatusMessage();
        tracker.onDownloadStateChange(list);
        sendAccountChangeBroadcast(context);
        reportResult(null, true);
    }

    /**
     * A JSON failure is printed, and the partly filled object is still returned.
     */
    private JSONObject buildCredentialsJson(String loginType, JSONObject credentials) {
        JSONObject json = new JSONObject();
        try {
            json.put("credentials", credentials);
            json.put("loginType", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Unlike the other builders, a JSON failure here is rethrown unchecked.
     */
    private JSONObject buildCodeJson(String code, String method) {
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("code", code);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return buildCredentialsJson(method, credentials);
    }

    private JSONObject buildSocialJson(String socialType, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", token);
            json.put("socialType", socialType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void executeSocialLogin(String clientId, String clientSecret, String authCode) {
        showLoading();
        backgroundExecutor.execute(() -> performGoogleLogin(clientId, clientSecret, authCode));
    }

    private SharedPreferences.Editor getPreferencesEditor() {
        SharedPreferences prefs = context.getSharedPreferences("PPAnalytics.preferences", Context.MODE_PRIVATE);
        return prefs.edit();
    }

    private boolean hasView() {
        return view != null;
    }

    /**
     * An exception thrown while the call is being made reports "Error" with a reload. The token
     * and Google paths report the same error without a reload.
     */
    private void performCodeLogin(JSONObject payload) {
        try {
            authService.loginWithCode(
                    context,
                    payload,
                    new AutoBindLoginCallback(this)
            );
        } catch (Exception e) {
            e.printStackTrace();
            reportResult("Error", true);
        }
    }

    private void performEmailLogin(JSONObject payload) {
        try {
            authService.loginWithEmail(
                    context,
                    payload,
                    new EmailLoginCallback(this)
            );
        } catch (Exception e) {
            e.printStackTrace();
            reportResult("Error", true);
        }
    }

    /**
     * Sends the access-token payload to the OTP request. The resulting token is handed to the
     * login fragment by FragmentLoginCallback.
     */
    private void performTokenLogin(JSONObject payload) {
        try {
            authService.requestOtp(
                    context,
                    payload,
                    new FragmentLoginCallback(this)
            );
        } catch (Exception e) {
            e.printStackTrace();
            reportResult("Error", false);
        }
    }

    private void performGoogleLogin(String clientId, String clientSecret, String authCode) {
        try {
            authService.exchangeAuthCode(
                    context,
                    clientId,
                    clientSecret,
                    authCode,
                    new GoogleLoginCallback(this)
            );
        } catch (Exception e) {
            e.printStackTrace();
            reportResult("Error", false);
        }
    }

    private void showResult(String message, boolean restart) {
        // With no view, only a non-empty message becomes a toast, and restart is ignored. With a
        // view, loading is hidden, the message is passed on even when null, and onRetry runs when
        // restart is set.
        if (!hasView()) {
            if (!StringUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        BaseView baseView = view;
        if (baseView != null) {
            baseView.hideLoading2();
            view.showMessage(message);
            if (restart) {
                view.onRetry();
            }
        }
    }

    private void showMessage(String message) {
        // Shows the message on whatever activity the application reports as current.
        messageDisplay.show(PPApplication.getCurrentActivity(), message);
    }

    private void showViewLoading() {
        if (!hasView()) {
            return;
        }
        view.showLoading();
    }

    /**
     * Hands the URL to a local broadcast receiver, with the ppbt extra set to header, instead of
     * opening a browser here. ctx only supplies the broadcast manager.
     */
    private void openBrowserUrl(Context ctx, String url) {
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "header");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
        manager.sendBroadcast(intent);
    }

    // Binds the billing service, restores transactions automatically and unbinds again.
    private void bindBillingConnection(Context context, ConnectionCallback callback) {
        BillingSPService.connectTo(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Assumes the bound service hands back a BillingBinder; any other binder throws
                // ClassCastException here. The callback passed in goes to the restore call.
                BillingBinder binder = (BillingBinder) service;
                billingService = binder.getService();
                billingService.restoreTransactions("auto", callback);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        });
    }

    /**
     * Chains deletion into logout. When deletion succeeds it starts a logout, and when that
     * succeeds it shows the delete-success text and reloads the view if one is attached. Failures
     * only show dialog text; the presenter's loading state is not touched.
     */
    static class DeleteAccountCallback implements ContentLoader.ContentCallback {
        private final SsoPresenter presenter;
        private final PPDialog dialog;

        DeleteAccountCallback(SsoPresenter presenter, PPDialog dialog) {
            this.presenter = presenter;
            this.dialog = dialog;
        }

        @Override
        public void onError(BillingError error) {
            dialog.showMessageDialog(presenter.context.getString(R.string.sp_delete_account_result_error));
        }

        @Override
        public void onSuccess() {
            presenter.logoutService.loadPublication(new DeleteAccountResultCallback(this));
        }

        static class DeleteAccountResultCallback implements PublicationLoader.LoadCallback {
            private final DeleteAccountCallback parent;

            DeleteAccountResultCallback(DeleteAccountCallback parent) {
                this.parent = parent;
            }

            @Override
            public void onError(BillingError error) {
                parent.dialog.showMessageDialog(parent.presenter.context.getString(R.string.sp_logout_result_error));
            }

            @Override
            public void onSuccess() {
                parent.dialog.showMessageDialog(parent.presenter.context.getString(R.string.sp_delete_account_result_success));
                if (parent.presenter.view != null) {
                    parent.presenter.view.onRetry();
                }
            }
        }
    }

    /**
     * On OTP success the token goes to the login fragment, and loading is hidden without a reload.
     * Errors show the display message from ErrorMessages, also without a reload.
     */
    static class FragmentLoginCallback implements ApiService.StringListener {
        private final SsoPresenter presenter;

        FragmentLoginCallback(SsoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(Exception e) {
            presenter.reportResult(ErrorMessages.getDisplayMessage(e, presenter.context), false);
        }

        @Override
        public void onSuccess(String token) {
            presenter.loginFragment.loadUrlWithOtp(token);
            presenter.reportResult(null, false);
        }
    }

    /**
     * On success it starts the billing binding, records a login event with the tracker, and runs
     * onLoginSuccess at once. Its binding listener runs onLoginSuccess again if onConnected fires.
     */
    static class EmailLoginCallback implements ApiService.ResultListener {
        private final SsoPresenter presenter;

        EmailLoginCallback(SsoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(Exception e) {
            presenter.reportResult(ErrorMessages.getDisplayMessage(e, presenter.context), false);
        }

        @Override
        public void onSuccess(AppAccountList list) {
            ConnectionCallback cb = new EmailLoginBindingListener(this, list);
            presenter.bindBillingConnection(presenter.context, cb);
            presenter.tracker.showToast("login");
            presenter.onLoginSuccess(list);
        }

        static class EmailLoginBindingListener implements ConnectionCallback {
            private final EmailLoginCallback callback;
            private final AppAccountList list;

            EmailLoginBindingListener(EmailLoginCallback callback, AppAccountList list) {
                this.callback = callback;
                this.list = list;
            }

            @Override
            public void onConnected() {
                callback.presenter.onLoginSuccess(list);
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onFailure(String message) {
            }
        }
    }

    /**
     * Second step of Google login. The exchanged token goes through loginWithGoogle, which posts
     * loading again and queues a new background request.
     */
    static class GoogleLoginCallback implements ApiService.StringListener {
        private final SsoPresenter presenter;

        GoogleLoginCallback(SsoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(Exception e) {
            presenter.reportResult(ErrorMessages.getDisplayMessage(e, presenter.context), false);
        }

        @Override
        public void onSuccess(String token) {
            presenter.loginWithGoogle("GOOGLE", token);
        }
    }

    /**
     * Same as EmailLoginCallback, but without the tracker event. onLoginSuccess runs at once and
     * again through LoginBindingListener if the connection reports onConnected.
     */
    static class AutoBindLoginCallback implements ApiService.ResultListener {
        private final SsoPresenter presenter;

        AutoBindLoginCallback(SsoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(Exception e) {
            presenter.reportResult(ErrorMessages.getDisplayMessage(e, presenter.context), false);
        }

        @Override
        public void onSuccess(AppAccountList list) {
            ConnectionCallback cb = new LoginBindingListener(this, list);
            presenter.bindBillingConnection(presenter.context, cb);
            presenter.onLoginSuccess(list);
        }

        static class LoginBindingListener implements ConnectionCallback {
            private final AutoBindLoginCallback callback;
            private final AppAccountList list;

            LoginBindingListener(AutoBindLoginCallback callback, AppAccountList list) {
                this.callback = callback;
                this.list = list;
            }

            @Override
            public void onConnected() {
                callback.presenter.onLoginSuccess(list);
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onFailure(String message) {
            }
        }
    }
}
