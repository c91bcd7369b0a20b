package app.billing;

import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Starts the query for the purchases the user owns of one product type (in-app or
 * subscription).
 */
public final class ProductQueryBuilder {

    private ProductQueryBuilder() {
    }

    public static QueryPurchasesParams.Builder newBuilder() {
        return QueryPurchasesParams.newBuilder();
    }
}
