/*
 * Restore listener for the silent-login billing restore: onRestored and onFinished each end the
 * handler's login check; progress is ignored.
 */
package app.home3;

import app.billing2.RestoreListener;

class SsoLoginListener implements RestoreListener {
  final SsoSyncCallback callback;

  SsoLoginListener(SsoSyncCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onRestored(String sku) {
    callback.handler.finishLoginCheck();
  }

  @Override
  public void onProgress(int currentPage, int totalPages) {
    // nothing todo here
  }

  @Override
  public void onFinished() {
    callback.handler.finishLoginCheck();
  }
}
