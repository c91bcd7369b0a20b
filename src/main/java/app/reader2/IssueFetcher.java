/*
 * Contract for a Runnable that fetches app bundle states for a code, reporting start, first
 * results, updates, completion or an error through FetchCallback.
 */
package app.reader2;

import app.catalog.AppBundleState;
import errors.BillingError;

public interface IssueFetcher extends Runnable {
    void setCallback(IssueFetcher.FetchCallback callback);

    void fetch(FetchCallback callback, String code, boolean newid);

    void reset();

    void destroy();

    interface FetchCallback {
        void onStart();
        void onFetched(AppBundleState bundles);
        void onUpdated(AppBundleState bundles);
        void onComplete();
        void onError(BillingError exception);
    }
}
