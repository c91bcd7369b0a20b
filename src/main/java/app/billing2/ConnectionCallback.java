package app.billing2;

import store.RestoreCallback;

/**
 * Follows the restore started once the billing service is connected after a login.
 */
public interface ConnectionCallback extends RestoreCallback {

    void onConnected();

    void onProgress(int current, int total);

    void onFailure(String message);

    @Override
    default void complete() {
        onConnected();
    }
}
