package app.billing;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The app's Google Play billing connection: one Play client for the whole process. Purchase
 * updates from Play go to the listener set last.
 */
public class BillingClient implements PurchasesUpdatedListener {

    private com.android.billingclient.api.BillingClient playClient;
    private PurchasesUpdatedListener purchasesListener;

    BillingClient() {
    }

    void attach(com.android.billingclient.api.BillingClient playClient) {
        this.playClient = playClient;
    }

    /** The underlying Play billing client. */
    public com.android.billingclient.api.BillingClient getPlayClient() {
        return playClient;
    }

    public void setPurchasesListener(@Nullable PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        PurchasesUpdatedListener listener = purchasesListener;
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    }
}
