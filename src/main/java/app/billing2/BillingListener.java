package app.billing2;

/**
 * Follows the registration of purchases with the server: pages received, the end, or an error.
 */
public interface BillingListener {

    void onProgress(int received, int total);

    void onComplete();

    void onError(String message);
}
