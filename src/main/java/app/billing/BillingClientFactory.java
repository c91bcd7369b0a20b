package app.billing;

import android.content.Context;

/**
 * Builds the app's {@link BillingClient} over a Play billing client that accepts pending
 * purchases.
 */
public final class BillingClientFactory {

    private BillingClientFactory() {
    }

    public static BillingClient create(Context context) {
        BillingClient client = new BillingClient();
        client.attach(com.android.billingclient.api.BillingClient.newBuilder(context)
                .setListener(client)
                .enablePendingPurchases()
                .build());
        return client;
    }
}
