/*
 * Shows a bottom-bar button only while a subscription check reports a purchase, and hides it
 * otherwise. Construction themes the context, has NavigationHub.routeBillingButton route in the
 * dependencies, registers two local broadcast receivers, binds the billing service and starts a
 * first check. Each check builds a SubscriptionLoader from the routed fields and the current
 * billingService. The loader's listener sets purchased and posts a visibility update. Qualifying
 * transaction broadcasts, reset broadcasts and each service connection all start a new check, and
 * detaching unregisters both receivers and unbinds the service.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.archive2.BillingReceiver;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.reader2.ResourceListInteractor;
import app.subscription.BaseSectionListener;
import subscriptions.SubscriptionLoader;
import app.billing2.BillingBinder;
import app.transactions.TransactionStore;

public class BillingButton extends PPButton {

    /**
     * Package-private so BillingButtonInjector, in the same package, can assign them; each check
     * reads them when it builds its loader.
     */
    ResourceListInteractor purchaseManager;
    AppConfiguration priceProvider;
    BillingReceiver storeProvider;
    TransactionStore transactionStore;
    /**
     * Written by the loader's listener and read by updateVisibility, which runs later on the UI
     * thread through post.
     */
    private boolean purchased;
    private ServiceConnection serviceConnection;
    private BillingSPService billingService;
    private BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so only broadcasts that carry a true transaction
            // result start a new check.
            if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
                return;
            }
            onTransactionChanged();
        }
    };
    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTransactionChanged();
        }
    };

    public BillingButton(Context context) {
        this(context, null);
    }

    public BillingButton(Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BillingButton(Context context, final AttributeSet attrs, int defStyleAttr) {
        // All constructors end here; the wrapper applies the bottom-bar button style whatever
        // theme the caller's context has.
        super(new ContextThemeWrapper(context, R.style.btn_template4_bottombar), attrs, defStyleAttr);
        setUp();
    }

    private void bindBillingService(final Context context) {
        this.serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                BillingBinder service = (BillingBinder) iBinder;
                // billingService is null until this runs, so the check started in setUp can see no
                // service; this call reruns it with the service set.
                billingService = service.getService();
                onTransactionChanged();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                billingService = null;
            }
        };
        BillingSPService.connectTo(context, serviceConnection);
    }

    private void startBillingCheck() {
        BaseSectionListener subscriptionListener = new BaseSectionListener() {
            @Override
            public void refreshSections() {
                purchased = false;
                postVisibilityUpdate();
            }

            @Override
            public void refreshArticles() {
                purchased = true;
                postVisibilityUpdate();
            }
        };

        // A fresh loader is built on every check, so several events in a row start several loads.
        SubscriptionLoader loader = new SubscriptionLoader(purchaseManager, billingService, transactionStore,
                subscriptionListener, storeProvider, priceProvider);
        loader.load(getContext());
    }

    private void setUp() {
        // Routing comes first because startBillingCheck, at the end of setUp, passes the routed
        // fields to the loader.
        NavigationHub.routeBillingButton(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(transactionReceiver,
                new IntentFilter("BillingService.transactionsUpdated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(resetReceiver,
                new IntentFilter("BillingService.transactionsReset"));
        bindBillingService(getContext());
        startBillingCheck();

    }

    private void updateVisibility() {
        if (purchased) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void onTransactionChanged() {
        startBillingCheck();
    }

    private void postVisibilityUpdate() {
        // post queues updateVisibility on the view's UI thread, so the listener callbacks do not
        // change visibility themselves.
        post(BillingButton.this::updateVisibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(transactionReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resetReceiver);
        // setUp runs only from the constructor, so a button attached again after this has no
        // receivers and no service binding.
        getContext().unbindService(serviceConnection);
        serviceConnection = null;
        super.onDetachedFromWindow();
    }
}
