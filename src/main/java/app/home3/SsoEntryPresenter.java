/*
 * Runs SSO service calls for a login screen on a background Executor and shows their results on an
 * ActivityView. Login and startLoginCheck both hand the shared loginCallback to the ApiService,
 * and its results are posted through the MenuHandler before touching the view; logout closes the
 * session off the calling thread and then tells the given LogoutCallback. bindView must precede
 * startLoginCheck, which uses the view's activity for a local broadcast.
 */
package app.home3;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiService;
import app.cydenex.template.ActivityView;
import errors.BillingError;
import session.LogoutCallback;
import threading.Executor;
import threading.MenuHandler;
import logging.Logger;

/**
 * Handles the SSO login process.
 */
public class SsoEntryPresenter implements BasePresenter {
    private final Executor backgroundExecutor;
    private final MenuHandler uiExecutor;
    private ApiService ssoService;
    private ActivityView view;
    /**
     * Both results are posted to the UI thread, and are dropped there if destroy has already
     * released the view.
     */
    private ApiService.ContentListener loginCallback = new ApiService.ContentListener() {
        
        private void showContentMessage(BillingError content) {
            if (view == null) {
                return;
            }
            view.showMessage(content.getMessage());
        }
        
        private void showSessionStarted() {
            if (view == null) {
                return;
            }
            // Completion goes through showError with fixed text, unlike content errors, which use
            // showMessage.
            view.showError("Custom session started");
        }
        
        @Override
        public void onContent(BillingError content) {
            uiExecutor.post(() -> showContentMessage(content));
        }
        @Override
        public void onComplete() {
            uiExecutor.post(this::showSessionStarted);
        }
    };
    
    private void registerListener(ApiService.ContentListener callback) {
        final ApiService.ContentListener contentListener = callback;
        ssoService.requestContent(contentListener);
    }
    
    /**
     * Arguments are forwarded by position: loginAsync passes its second and third values into the
     * second and third slots here, so requestPasswordReset receives them in that order whatever
     * the parameter names say.
     */
    private void loginWithCredentials(String username, String password, String encodedPassword) {
        ssoService.requestPasswordReset(username, password, encodedPassword, loginCallback);
    }
    
    /**
     * The logout callback fires after closeSession returns, on the background thread.
     */
    private void logoutAndNotify(final LogoutCallback sessionManager) {
        ssoService.closeSession();
        sessionManager.onLogout();
    }
    
    private void logoutInBackground(final LogoutCallback sessionManager) {
        backgroundExecutor.execute(() -> logoutAndNotify(sessionManager));
    }
    
    public SsoEntryPresenter(Context context, ApiService apiService, Executor backgroundExecutor, MenuHandler uiExecutor) {
        this.ssoService = apiService;
        this.backgroundExecutor = backgroundExecutor;
        this.uiExecutor = uiExecutor;
    }
    
    @Override
    public void onResume(Context context) {
    
    }
    
    @Override
    public void pause() {
    
    }
    
    @Override
    public void destroy() {
        view = null;
    }
    
    /**
     * Only queues the call, so requestContent runs later on the background executor with whatever
     * listener is passed.
     */
    public void registerListenerAsync(final ApiService.ContentListener callback) {
        backgroundExecutor.execute(() -> registerListener(callback));
    }
    
    public void loginAsync(final String username, final String encodedPassword, final String password) {
        backgroundExecutor.execute(() -> loginWithCredentials(username, encodedPassword, password));
    }
    
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    
    }
    
    public void bindView(ActivityView view) {
        this.view = view;
    }
    /**
     * Registra il listener del login e notifica l'inizio del login.
     */
    public void startLoginCheck() {
        // Registration is only queued, so the broadcast below may go out before requestContent has
        // run.
        registerListenerAsync(loginCallback);
        Logger.debug("PP login: login check intent sent");
        LocalBroadcastManager.getInstance(view.getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
    }
    
    
    /**
     * Returns before the logout happens; completion is signalled only by onLogout.
     */
    public void logout(LogoutCallback sessionManager) {
        logoutInBackground(sessionManager);
    }
}
