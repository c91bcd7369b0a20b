/*
 * Contract for a Runnable that loads a publication and reports success or a BillingError.
 */
package app.reader2;

import errors.BillingError;

public interface PublicationLoader extends Runnable {
    void loadPublication(LoadCallback callback);

    interface LoadCallback {
        void onSuccess();
        void onError(BillingError error);
    }
}
