/*
 * Contract for a Runnable that loads a list of contents with unspecified element type and reports
 * either that list or a BillingError.
 */
package app.reader2;

import java.util.List;
import errors.BillingError;

public interface ContentsInteractor extends Runnable {

    void loadContents(ContentsInteractorCallback callback);

    interface ContentsInteractorCallback {
        void onContents(List<?> contents);
        void onError(BillingError error);
    }
}
