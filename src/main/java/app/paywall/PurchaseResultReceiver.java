/*
 * One-shot local broadcast receiver for a paywall transaction. On receipt it unregisters itself.
 * If the intent carries a TransactionResult under "transaction_result", it rebroadcasts a
 * purchase-completed intent and then reports the purchase to ReaderActions. The PaywallModel
 * supplies the publication, issue and product data used in both steps.
 */
package app.paywall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;

import app.config2.AppConfiguration;
import app.view.ReaderActions;

public class PurchaseResultReceiver extends BroadcastReceiver {

    private final CompletionCallback listener;
    private final ReaderActions service;
    private final AppConfiguration analytics;
    private PaywallModel model;

    public PurchaseResultReceiver(@NonNull CompletionCallback listener,
                                  @NonNull PaywallModel model,
                                  @NonNull ReaderActions purchaseService,
                                  @NonNull AppConfiguration analytics) {
        this.listener = listener;
        this.service = purchaseService;
        this.model = model;
        this.analytics = analytics;
    }

    @Override
    public void onReceive(@Nullable Context context, Intent intent) {
        // Unregistering first stops this instance from receiving further broadcasts.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        Bundle extras = intent.getExtras();
        if (hasTransactionResult(extras)) {
            TransactionResult result = extras.getParcelable("transaction_result");
            broadcastResult(context, result);
            trackPurchase(result);
        }

        // Runs whether or not a transaction result was present.
        listener.onCompleted();
    }

    private boolean hasTransactionResult(@Nullable Bundle extras) {
        return extras != null && extras.containsKey("transaction_result");
    }

    private void broadcastResult(@Nullable Context context, @NonNull TransactionResult result) {
        // With a null context nothing is broadcast, but tracking still runs.
        if (context != null) {
            Intent intent = new Intent("PaywallTransactionUpdatedReceiver.purchasedCompleted");
            // Only single purchases carry the publication, issue and product ids; other results
            // send the bare action.
            if (result.isSinglePurchase()) {
                addPurchaseExtras(intent);
            }

            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.sendBroadcast(intent);
        }
    }

    private void addPurchaseExtras(@NonNull Intent intent) {
        Bundle extras = new Bundle();
        extras.putString("PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId", model.getPublicationId());
        extras.putString("PaywallTransactionUpdatedReceiver.issuePurchasedIssueId", model.getIssueId());
        extras.putInt("PaywallTransactionUpdatedReceiver.issuePurchasedProductId", model.getProductId());
        intent.putExtras(extras);
    }

    private void trackPurchase(@NonNull TransactionResult result) {
        // Only in-app purchases are tracked. The bundle check through the AppConfiguration field
        // comes first, then single purchase, else subscription, and each is followed by the same
        // toast.
        if (result.isInAppPurchase()) {
            String productId = model.getIssueCode();
            String issueTitle = model.getIssueTitle();
            String orderId = result.getOrderId();
            String productBundleId = result.getStoreProductId();
            Price price = result.getPrice();
            // A missing price sends empty strings; otherwise the currency label comes from getSku
            // and the value from getTitle.
            String currencyLabel = price != null ? price.getSku() : "";
            String value = price != null ? price.getTitle() : "";

            if (analytics.isProductBundlePurchased(productBundleId)) {
                service.onBundlePurchase(productBundleId, issueTitle, currencyLabel, value, orderId);
                service.showToast("acquisto");
            } else if (result.isSinglePurchase()) {
                // The single-purchase report takes the model's issue code and details, while the
                // other two reports take the issue title.
                service.onSinglePurchase(productBundleId, productId, currencyLabel, value, orderId, model.getIssueDetails());
                service.showToast("acquisto");
            } else {
                service.onSubscriptionPurchase(productBundleId, issueTitle, currencyLabel, value, orderId);
                service.showToast("acquisto");
            }
        }
    }

}
