/*
 * Owns the service bindings of a home activity. bind connects the billing service. When the
 * configuration enables purchases, bind also registers the update receiver and then starts and
 * binds the database service. When the billing service connects, it gets the activity attached. It
 * also restores all transactions if the purchase setting differs from the value stored in the
 * activity's preferences. contentSource, updateReceiver and broadcastManager are injected and must
 * be set before bind and release. release undoes the bindings and drops the activity.
 * onActivityResult forwards results only while the billing service is bound.
 */
package app.home2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiService;
import app.archive2.BillingReceiver;
import app.billing2.BillingBinder;
import app.billing3.FirebaseServiceBinder;
import app.config2.AppConfiguration;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.reader.util.ParamsReplacer;

/**
 * Binds {@link BillingSPService} and, when purchases are enabled, {@link FirebaseDatabaseService}
 * together with its update receiver.
 */
public class ServiceConnectionManager {

    private ServiceConnection billingConnection;
    private ServiceConnection firebaseConnection;
    private Activity activity;
    BillingReceiver updateReceiver;
    LocalBroadcastManager broadcastManager;
    ApiService catalog;
    AppConfiguration contentSource;
    private BillingSPService billingService;
    private FirebaseDatabaseService firebaseService;
    /**
     * Preference key that holds the purchase setting seen on the previous billing connection.
     */
    private String preferenceKey = "serverSideProcessing";

    public ServiceConnectionManager(Activity activity) {
        this.activity = activity;
        NavigationHub.routeServiceConnectionManager(this);
    }

    /**
     * Registers the update receiver, then starts and binds {@link FirebaseDatabaseService}
     */
    private void bindFirebaseService(String firestoreBaseUrl) {

        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("FirebaseDatabaseService.updateIntent"));

        firebaseConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                FirebaseServiceBinder binder = (FirebaseServiceBinder) service;
                firebaseService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                firebaseService = null;
            }
        };

        // ParamsReplacer rewrites the configured URL before it reaches the service.
        String realFirestoreBaseUrl = ParamsReplacer.replace(firestoreBaseUrl);

        FirebaseDatabaseService.start(activity, realFirestoreBaseUrl);
        FirebaseDatabaseService.bind(activity, firebaseConnection);
    }

    public BillingSPService getBillingService() {
        return billingService;
    }

    public void bind(@NonNull Activity activity) {
        // Replaces the constructor's activity; the callbacks attach and read preferences from the
        // activity given here.
        this.activity = activity;

        billingConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                BillingBinder binder = (BillingBinder) service;
                billingService = binder.getService();
                // The outer activity field is read when the callback runs, so it is the activity
                // from the latest bind.
                billingService.attachActivity(ServiceConnectionManager.this.activity);

                boolean currentBillingServiceValue = contentSource.isPurchaseEnabled();
                SharedPreferences preferences = ServiceConnectionManager.this.activity.getPreferences(Activity.MODE_PRIVATE);
                // A missing preference reads as false. For example, a first run with purchases
                // enabled compares false with true and restores; later runs with the same setting
                // do not.
                boolean previousBillingServiceValue = preferences.getBoolean(preferenceKey, false);

                // restore the transactions whenever the purchase setting changed since the last run
                if (previousBillingServiceValue != currentBillingServiceValue) {
                    billingService.restoreAllTransactions("restore", null);
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(preferenceKey, currentBillingServiceValue);
                // The current value is stored on every connection, so the next connection compares
                // against it.
                editor.apply();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };

        BillingSPService.connectTo(this.activity, billingConnection);

        // The purchase setting is read again here, separately from the connection callback.
        if (contentSource.isPurchaseEnabled()) {
            bindFirebaseService(contentSource.getTransactionsBaseUrl());
        }
    }

    public void release() {

        // refreshBilling is called on the service before the reference is dropped.
        if (this.billingService != null) {
            this.billingService.refreshBilling();
            this.billingService = null;
        }
        this.activity.unbindService(this.billingConnection);

        // The database binding is undone only if its service has connected, since a null
        // firebaseService skips the unbind.
        if (this.firebaseService != null) {
            this.activity.unbindService(this.firebaseConnection);
            this.firebaseConnection = null;
        }

        broadcastManager.unregisterReceiver(updateReceiver);
        // bind must run again before the manager is used with an activity.
        this.activity = null;

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the billing service is not bound are dropped.
        if (this.billingService != null) {
            this.billingService.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
