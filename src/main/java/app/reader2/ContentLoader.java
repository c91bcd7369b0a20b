/*
 * Contract for a Runnable that loads content and reports plain success or a BillingError.
 */
package app.reader2;

import errors.BillingError;

public interface ContentLoader extends Runnable {
    void loadContent(ContentCallback callback);

    interface ContentCallback {
        void onSuccess();
        void onError(BillingError error);
    }
}
