package pagelabel;

import java.util.Map;

/**
 * What the billing back end grants the user: free access to everything, issues unlocked by an
 * entitlement, variants bought one by one and the subscriptions with their expiry.
 */
public interface BillingState {

    /** Whether every issue is free for the user. */
    boolean isFree();

    /** Whether the user holds an active entitlement. */
    boolean isEntitled();

    /** Issues unlocked by the entitlement, by id. */
    Map getEntitledIssues();

    /** Variants bought one by one, by variant id. */
    Map getPurchasedVariants();

    /** Active subscriptions by product id. */
    Map<String, ExpiryInfo> getExpiryMap();
}
