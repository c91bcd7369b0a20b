package app.data;

import errors.BillingError;

import java.util.ArrayList;

/**
 * Result of loading the subscription list: every subscription of all the loaded pages at once, or
 * the error that stopped the load.
 */
public interface SubscriptionCallback {

    void onError(BillingError error);

    /**
     * @param list the subscriptions of all pages, in the order the pages arrived
     */
    void onLoaded(ArrayList list);
}
