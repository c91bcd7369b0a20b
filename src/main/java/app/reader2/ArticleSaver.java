/*
 * Contract for a Runnable that saves an article named by publication, issue and article ids, then
 * reports success or failure.
 */
package app.reader2;

import errors.BillingError;

public interface ArticleSaver extends Runnable {
    void save(String publicationUid, String issueUid, String articleUid, SaveCallback callback, boolean start);

    interface SaveCallback {
        void onSuccess();
        void onError(BillingError error);
    }
}
