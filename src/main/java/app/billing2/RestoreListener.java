package app.billing2;

import store.RestoreCallback;

/**
 * Follows a restore of purchases: each restored product, the progress through the pages of
 * purchases, and the end of the restore.
 */
public interface RestoreListener extends RestoreCallback {

    void onRestored(String sku);

    void onProgress(int currentPage, int totalPages);

    void onFinished();

    @Override
    default void complete() {
        onFinished();
    }
}
