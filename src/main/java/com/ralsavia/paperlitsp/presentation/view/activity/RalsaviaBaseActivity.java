/*
 * Base activity that ties screens to configuration broadcasts sent through LocalBroadcastManager.
 * While resumed it listens for three actions: a configuration error finishes the activity, while
 * an update or a first load marks the configuration pending and calls the abstract
 * onConfigurationUpdated or onConfigurationLoaded hook with the intent extras. Receivers are
 * registered in onResume and removed in onPause, and lifecycle events are forwarded to the
 * injected lifecycleHandler. configuration and lifecycleHandler are used without null checks in
 * onPostCreate and onResume, so both must be set before those run.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.annotation.KeepName;

import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.view.ReaderActions;

/**
 * A base activity with the shared configuration and lifecycle handling.
 */
public abstract class RalsaviaBaseActivity extends AppCompatActivity {

    ReaderActions lifecycleHandler;
    AppConfiguration configuration;

    /**
     * Registered only between onResume and onPause, so a configuration error closes the activity
     * only while it is in the foreground.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver configUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pending is set before the hook runs, so subclass code called from the hook already
            // finds the flag set.
            configuration.enableConfigurationPending();
            onConfigurationUpdated(intent.getExtras());
        }
    };

    private BroadcastReceiver configLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes itself on its first delivery, so onConfigurationLoaded runs at most once for
            // each registration made in onResume.
            LocalBroadcastManager.getInstance(RalsaviaBaseActivity.this).unregisterReceiver(this);
            configuration.enableConfigurationPending();
            onConfigurationLoaded(intent.getExtras());
        }
    };

    protected Fragment findFragmentByTag2(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Replaces the fragment in the given container if the activity is active.
     */
    protected void replaceFragment(final int containerId, final Fragment fragment,
                                   final String tag) {
        // Once the activity is finishing or destroyed the call does nothing and the fragment is
        // never added.
        if (isActive()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment, tag);
            transaction.commit();
        }
    }

    /**
     * Only delegates to the platform; the KeepName annotation keeps this method's name when the
     * app is minified.
     */
    @Override
    @KeepName
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    protected abstract void onConfigurationLoaded(Bundle bundle);
    protected abstract void onConfigurationUpdated(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHub.routeBaseActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        lifecycleHandler.showRating(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(this);
        // LocalBroadcastManager drops every registration of a receiver in one call and ignores a
        // receiver that is not registered, so the loaded receiver that already removed itself
        // causes no error, and the extra update registration from onPostCreate is removed too.
        localBroadcastManager.unregisterReceiver(configUpdatedReceiver);

        localBroadcastManager.unregisterReceiver(finishReceiver);
        localBroadcastManager.unregisterReceiver(configLoadedReceiver);

        lifecycleHandler.showContent(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(RalsaviaBaseActivity.this);
        // Invalidating the options menu makes the platform call onCreateOptionsMenu again when a
        // configuration is already pending at creation.
        if (configuration.isConfigurationPending()) {
            supportInvalidateOptionsMenu();
        }
        localBroadcastManager.registerReceiver(configUpdatedReceiver,
                new IntentFilter("SPApplication.configurationUpdated"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(this);
        // All three are registered again on each resume because onPause removed them.
        localBroadcastManager.registerReceiver(configUpdatedReceiver,
                new IntentFilter("SPApplication.configurationUpdated"));
        localBroadcastManager.registerReceiver(finishReceiver,
                new IntentFilter("SPApplication.configurationError"));
        localBroadcastManager.registerReceiver(configLoadedReceiver,
                new IntentFilter("SPApplication.configurationLoaded"));

        lifecycleHandler.startSession(this);
    }

    /**
     * Checks if the activity is not finishing or destroyed.
     *
     * @return true if the activity is active, false otherwise.
     */
    private boolean isActive() {
        // Used by replaceFragment; the isDestroyed call goes through the override above.
        return !(isFinishing() || isDestroyed());
    }

}
