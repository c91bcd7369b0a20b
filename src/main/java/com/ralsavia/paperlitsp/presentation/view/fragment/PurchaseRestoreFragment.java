/*
 * Shows a dialog offering up to three purchase actions: restoring past purchases, signing in as a
 * subscriber and redeeming a coupon, each shown only when its configuration flag allows it.
 * onCreate obtains the image loader, configuration and navigator, and onCreateView binds the views
 * and wires each button. A restore hides the action rows, shows the progress bar, listens for a
 * local transactions-updated broadcast and binds to the billing service. Once connected, the
 * service is asked to restore everything and is then unbound. The first matching broadcast ends
 * the flow with a toast and closes the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.billing2.BillingBinder;
import app.config2.AppConfiguration;
import app.feed.ResponsiveDialogFragment;
import app.images.BitmapLoader;
import app.home2.NavigationHub;
import navigation.Navigator;

import com.ralsavia.billing.services.BillingSPService;
import com.tecnichenuove.elettro.R;

public class PurchaseRestoreFragment extends ResponsiveDialogFragment {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.restore_purchase_layout)
    RelativeLayout restoreLayout;
    @BindView(R.id.restore_purchase_button)
    Button restoreButton;
    @BindView(R.id.subscriber_purchase_layout)
    RelativeLayout subscriberLayout;
    @BindView(R.id.subscriber_purchase_button)
    Button subscriberButton;
    @BindView(R.id.redeem_purchase_layout)
    RelativeLayout redeemLayout;
    @BindView(R.id.redeem_coupon_purchase_button)
    Button redeemButton;
    @BindView(R.id.restore_purchase_progress)
    ProgressBar progressBar;

    BitmapLoader imageLoader;
    AppConfiguration featureFlags;

    Navigator navigator;



    public PurchaseRestoreFragment() { }

    public static PurchaseRestoreFragment newInstance() {
        return new PurchaseRestoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills imageLoader, featureFlags and navigator; it must run before onCreateView, which
        // dereferences all three.
        NavigationHub.routePurchaseRestore(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.restore_purchases, viewGroup, false);
        ButterKnife.bind(this, view);

        loadLogo();
        // Wires the close icon to onCloseClicked through the inherited helper, which also receives
        // a color resource for the icon.
        bindTintedIcon(close, R.color.primary_tint_color_1, this::onCloseClicked);
        setupRestoreButton();
        setupSubscriberButton();
        setupRedeemButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onDetach() {
        super.onDetach();
        // Removes the restore receiver when the fragment leaves its activity, which covers a
        // restore still running whose broadcast has not arrived; the receiver also unregisters
        // itself on its first delivery.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(transactionReceiver);
    }

    private void loadLogo(){
        // getDimension returns pixels as a float and the cast truncates, so for example 48.7 px
        // becomes a maximum logo height of 48.
        int maxHeight = (int) getResources().getDimension(R.dimen.purchase_restore_logo_height);
        BitmapDrawable bitmapDrawable = imageLoader.loadImage("cydenex-header-logo", maxHeight);
        logo.setImageDrawable(bitmapDrawable);
    }

    private void setupRestoreButton() {

        // Without in-app purchases the whole restore row is removed from layout (GONE, not
        // INVISIBLE) and no click listener is set on its button.
        if (! featureFlags.isInAppPurchaseAvailable()) {
            restoreLayout.setVisibility(View.GONE);
            return;
        }
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRestore();
            }
        });
    }

    private void setupSubscriberButton() {

        if (! featureFlags.isBillingEnabledFlag()) {
            subscriberLayout.setVisibility(View.GONE);
            return;
        }
        subscriberButton.setOnClickListener(this::onSubscriberClicked);
    }

    private void setupRedeemButton() {

        if (! featureFlags.isPromoCodesEnabled()) {
            redeemLayout.setVisibility(View.GONE);
            return;
        }
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation starts before dismiss so the activity is taken while the dialog is
                // still attached.
                navigator.openRedeemCoupon(getActivity());
                dismiss();
            }
        });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onSubscriberClicked(View view) {
        navigator.openSubscriberLogin();
        dismiss();
    }

    private void startRestore() {

        // The action rows are hidden and the spinner shown before anything else, so no second
        // restore or other action can be started from this dialog.
        restoreLayout.setVisibility(View.GONE);
        subscriberLayout.setVisibility(View.GONE);
        redeemLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // If the fragment is no longer attached the flow stops here, leaving the spinner visible
        // with no receiver registered and no service bound.
        Context activity = getActivity();
        if (activity == null) {
            return;
        }

        // The receiver is registered before the service is bound so a transactions-updated
        // broadcast sent during the restore is not missed.
        LocalBroadcastManager.getInstance(getContext())
            .registerReceiver(transactionReceiver, new IntentFilter("BillingService.transactionsUpdated"));

        // Binding through the application context ties the connection to the application rather
        // than the activity; the restore itself is requested in billingConnection.
        BillingSPService.connectTo(activity.getApplicationContext(), billingConnection);
    }

    /**
     * One-shot listener for the billing service's transactions-updated broadcast; it unregisters
     * itself on the first delivery, even when the fragment has gone, so later broadcasts reach
     * nothing here.
     */
    BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

            if (!isAdded()) {
                return;
            }

            // dismissAllowingStateLoss is used because the broadcast can arrive after the activity
            // has saved its state, where a plain dismiss would throw.
            Toast.makeText(getActivity(), getResources().getString(R.string.sp_restore_completed_title), Toast.LENGTH_LONG).show();
            dismissAllowingStateLoss();
        }
    };

    /**
     * Requests the restore once the billing service is bound; the IBinder must be a BillingBinder
     * instance, as a local bound service returns, for the cast to succeed.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName name, final IBinder service) {

            ((BillingBinder)service).getService().restoreAll(null, "restore");

            // restoreAll has already been issued here; the checks below only decide whether the
            // connection is unbound, which is skipped when the fragment has lost its activity.
            Context activity = getActivity();
            if (activity == null) {
                return;
            }

            Context applicationContext = activity.getApplicationContext();
            if (applicationContext == null) {
                return;
            }

            // Unbinding right after the request keeps the connection only for the call itself; the
            // outcome comes back through the broadcast, not through this connection.
            applicationContext.unbindService(this);

        }
        public void onServiceDisconnected(final ComponentName name) {
        }
    };

}
