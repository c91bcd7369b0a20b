package app.paywall;

/**
 * Signals that purchase result handling has finished.
 */
public interface CompletionCallback {

    /**
     * Called by {@link PurchaseResultReceiver} once a transaction broadcast has been handled.
     */
    void onCompleted();

}
