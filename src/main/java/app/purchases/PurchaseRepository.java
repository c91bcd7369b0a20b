package app.purchases;

import app.billing.BillingClient;

/**
 * Access to the store purchases, over the billing client the app graph supplies; one repository
 * per client.
 */
public final class PurchaseRepository {

    private final BillingClient client;

    private PurchaseRepository(BillingClient client) {
        this.client = client;
    }

    /**
     * Throws NullPointerException without a client, so a missing binding shows at injection time.
     */
    public static PurchaseRepository create(BillingClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        return new PurchaseRepository(client);
    }
}
