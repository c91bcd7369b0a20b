package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.tecnichenuove.elettro.R;

import app.home2.NavigationHub;
import app.home3.SsoEntryPresenter;

import logging.Logger;

/**
 * Hosts the login and application-list screens and relays their progress through local broadcasts,
 * ending with the selected application's data returned as the activity result.
 */
public class SPSignInActivity extends RalsaviaBaseActivity
        implements SPLoginFragment.PresenterProvider {

    private static final String SIGN_IN_ACTIVITY_ACTION = "SPSignInActivity.activityResult";
    private static final String SIGN_IN_ACTIVITY_LOGIN_START_ACTION = "SPSignInActivity.loginStarted";
    private static final String SIGN_IN_ACTIVITY_LOGIN_FAIL_ACTION = "SPSignInActivity.loginFail";
    private static final String SIGN_IN_ACTIVITY_APPLICATION_SELECTED_ACTION = "SPSignInActivity.applicationSelected";
    private static final String SIGN_IN_ACTIVITY_APP_LIST_LOADED_ACTION = "SPSignInActivity.appListLoaded";
    private static final String SIGN_IN_ACTIVITY_LOGOUT_ACTION = "SPSignInActivity.logout";
    private static final String SIGN_IN_ACTIVITY_EXTRA_REQUEST_CODE = "SPSignInActivity.requestCode";
    private static final String SIGN_IN_ACTIVITY_EXTRA_RESULT_CODE = "SPSignInActivity.resultCode";
    private static final String SIGN_IN_ACTIVITY_LOGIN_SUCCESS_ACTION = "SPSigninActivity.loginSuccess";
    private static final String SIGN_IN_ACTIVITY_LOGIN_FRAGMENT = "SPSigninActivity.loginFragment";
    private static final String SIGN_IN_ACTIVITY_APP_LIST_FRAGMENT = "SPSigninActivity.appListFragment";
    /**
     * At 50 ms the fade is close to instant.
     */
    private static final int SIGN_IN_ACTIVITY_LOADING_SPINNER_ANIMATION_DURATION = 50; // expressed in millisecs
    private static final int SIGN_IN_ACTIVITY_LOADING_SPINNER_ANIMATION_OFFSET = 0;

    private LocalBroadcastManager broadcastManager;

    @BindView(R.id.sign_in_activity_loading_spinner)
    FrameLayout loadingSpinner;

    SsoEntryPresenter presenter;

    /**
     * Mount the receiver to intercept the notification of login success
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BroadcastReceiver called: SPSigninActivity.loginSuccess");
            // Switches to the application list; the loading layer is hidden only when the
            // app-list-loaded broadcast arrives.
            handleLoginSuccess(SPSignInActivity.this);
        }
    };

    static void handleLoginSuccess(SPSignInActivity activity) {
        activity.showAppListFragment();
    }

    /**
     * Mount the receiver to intercept the notification of application selection in the applications list
     */
    private BroadcastReceiver applicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BroadcastReceiver called: SPSignInActivity.applicationSelected");
            // The selected application's extras become the activity result.
            handleApplicationSelected(SPSignInActivity.this, intent.getExtras());
        }
    };

    static void handleApplicationSelected(SPSignInActivity activity, Bundle bundle) {
        activity.finishWithResult(bundle);
    }

    /**
     * Mount the receiver to intercept the notification of logout
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BroadcastReceiver called: SPSignInActivity.logout");
            // The login screen is shown only after the presenter finishes logging out. The
            // presenter is read when the broadcast arrives and becomes null after onDestroy.
            SPSignInActivity.this.presenter.logout(() -> {
                runLogout();
            });

        }

        private void runLogout() {
            handleLogout(SPSignInActivity.this);
        }
    };

    static void handleLogout(SPSignInActivity activity) {
        activity.showLoginFragment();
    }

    /**
     * Broadcast receiver to intercept the login start
     */
    private BroadcastReceiver loginStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BroadcastReceiver called: SPSignInActivity.loginStarted");
            Logger.log("Login started intent received");
            // Covers the screen with the loading layer until a load or fail broadcast hides it.
            setLoadingState(SPSignInActivity.this, View.VISIBLE);
        }
    };

    static void setLoadingState(SPSignInActivity activity, int state) {
        activity.animateLoadingSpinner(state);
    }

    /**
     * Broadcast receiver to intercept the application list load completion
     */
    private BroadcastReceiver appListLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BroadcastReceiver called: SPSignInActivity.appListLoaded");
            setLoadingState(SPSignInActivity.this, View.GONE);
        }
    };

    /**
     * Login failure receiver for turn off the loading layer in case of error
     */
    private BroadcastReceiver loginFailReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BroadcastReceiver called: SPSignInActivity.loginFail");
            setLoadingState(SPSignInActivity.this, View.GONE);
        }

    };

    @Override
    public SsoEntryPresenter get() {
        return presenter;
    }

    /**
     * Broadcasts the activity result locally.
     *
     * @param requestCode The request code
     * @param resultCode  The result code
     * @param data        The data embedded
     */
    private void broadcastActivityResult(final int requestCode, final int resultCode, Intent data) {
        // [] builds an intent
        final Intent out = new Intent(SIGN_IN_ACTIVITY_ACTION);

        // [] set the intent infos into the intent
        out.putExtra(SIGN_IN_ACTIVITY_EXTRA_REQUEST_CODE, requestCode);
        out.putExtra(SIGN_IN_ACTIVITY_EXTRA_RESULT_CODE, resultCode);

        // [] copy the extras of the result intent
        if (data != null && data.getExtras() != null) {
            out.putExtras(data.getExtras());
        }

        // [] sends the broadcast
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(out);

    }

    /**
     * Handles the animation layout context needed for carry out the visibility animation of the layer of loading.
     * The animation differs based on the screen visibility change requested.
     *
     * @param screenVisibility A visibility indicating whether the screen is visible or not.
     *                         It may be {@link View#INVISIBLE}, {@link View#GONE} or {@link View#VISIBLE}
     * @return A resource id corresponding to the animation to apply
     */
    private int loadingAnimationRes(final int screenVisibility) {
        int retval;
        // Both GONE and INVISIBLE fade out, and either one ends as GONE.
        if (screenVisibility == View.GONE || screenVisibility == View.INVISIBLE) {
            retval = R.anim.fade_out;
        } else {
            retval = R.anim.fade_in;
        }
        return retval;
    }

    /**
     * Handles the {@link Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)} callback for dealing with the animation of the
     * layer loading in order to set the <code>visibility = gone</code>.
     *
     * @param screenVisibility A visibility indicating whether the screen is visible or not.
     *                         It may be {@link View#INVISIBLE}, {@link View#GONE} or {@link View#VISIBLE}
     * @return A listener that updates the visibility of the loading layer
     */
    private Animation.AnimationListener loadingAnimationListener(final int screenVisibility) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layer is shown at the start of a fade-in so the fade is visible. On a
                // fade-out it is removed only when the animation ends.
                if (screenVisibility == View.VISIBLE) {
                    loadingSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (screenVisibility != View.VISIBLE) {
                    loadingSpinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Close the activity and send the data taken into {@link Bundle} passed.
     *
     * @param data a {@link Bundle} to pass to the activity creator
     */
    private void finishWithResult(Bundle data) {
        final Intent dataIntent = new Intent();
        // The result intent is built from whatever extras the selection broadcast carried.
        dataIntent.putExtras(data);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    private void showLoginFragment() {
        // An existing fragment with this tag is reused so the same fragment is not created twice.
        final Fragment fragment = findFragmentByTag2(SIGN_IN_ACTIVITY_LOGIN_FRAGMENT);
        replaceFragment(R.id.sign_in_activity_layout_container,
                fragment != null ? fragment : SPLoginFragment.newInstance(),
                SIGN_IN_ACTIVITY_LOGIN_FRAGMENT);
    }

    private void animateLoadingSpinner(final int screenVisibility) {
        final int animRes = loadingAnimationRes(screenVisibility);
        final Animation.AnimationListener listener = loadingAnimationListener(screenVisibility);
        final Animation set = AnimationUtils.loadAnimation(this, animRes);

        set.setAnimationListener(listener);
        // These values replace the offset and duration given in the animation resource.
        set.setStartOffset(SIGN_IN_ACTIVITY_LOADING_SPINNER_ANIMATION_OFFSET);
        set.setDuration(SIGN_IN_ACTIVITY_LOADING_SPINNER_ANIMATION_DURATION);
        this.loadingSpinner.startAnimation(set);
    }


    private void showAppListFragment() {
        final Fragment appListFragment = findFragmentByTag2(SIGN_IN_ACTIVITY_APP_LIST_FRAGMENT);
        replaceFragment(R.id.sign_in_activity_layout_container,
                appListFragment != null ? appListFragment : SPAppListFragment.newInstance(),
                SIGN_IN_ACTIVITY_APP_LIST_FRAGMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // [] broadcast of the activity result
        broadcastActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity_layout);

        // Routing happens before binding; it may redirect the flow.
        NavigationHub.routeSignInActivity(SPSignInActivity.this);
        ButterKnife.bind(this);

        this.broadcastManager = LocalBroadcastManager.getInstance(this);

        // [] Lock orientation to portrait only on phones
        if (this.getResources().getBoolean(R.bool.is_phone)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The login screen is always the entry screen, including when the activity is recreated.
        showLoginFragment();
    }

    @Override
    protected void onConfigurationUpdated(Bundle configuration) {

    }

    @Override
    protected void onConfigurationLoaded(Bundle configuration) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Receivers are active only between onResume and onPause, so broadcasts sent while paused
        // are lost.
        broadcastManager.unregisterReceiver(loginSuccessReceiver);
        broadcastManager.unregisterReceiver(loginFailReceiver);
        broadcastManager.unregisterReceiver(loginStartedReceiver);
        broadcastManager.unregisterReceiver(applicationSelectedReceiver);
        broadcastManager.unregisterReceiver(appListLoadedReceiver);
        broadcastManager.unregisterReceiver(logoutReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each receiver listens for exactly one action; unregistering in onPause keeps them
        // balanced.
        broadcastManager.registerReceiver(loginSuccessReceiver, new IntentFilter(SIGN_IN_ACTIVITY_LOGIN_SUCCESS_ACTION));
        broadcastManager.registerReceiver(loginFailReceiver, new IntentFilter(SIGN_IN_ACTIVITY_LOGIN_FAIL_ACTION));
        broadcastManager.registerReceiver(loginStartedReceiver, new IntentFilter(SIGN_IN_ACTIVITY_LOGIN_START_ACTION));
        broadcastManager.registerReceiver(appListLoadedReceiver, new IntentFilter(SIGN_IN_ACTIVITY_APP_LIST_LOADED_ACTION));
        broadcastManager.registerReceiver(applicationSelectedReceiver, new IntentFilter(SIGN_IN_ACTIVITY_APPLICATION_SELECTED_ACTION));
        broadcastManager.registerReceiver(logoutReceiver, new IntentFilter(SIGN_IN_ACTIVITY_LOGOUT_ACTION));
    }

    /**
     * The handler is empty; binding a click consumes taps so they do not reach the views under the
     * loading layer.
     */
    @OnClick(R.id.sign_in_activity_loading_spinner)
    public void onSpinnerClicked() {

    }
}
