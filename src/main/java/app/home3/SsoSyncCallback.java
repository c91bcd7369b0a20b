/*
 * Handles the silent-login result: an error ends the check; success replaces the handler's account
 * list and, if AppAccountList.isAccountEmpty returns false, starts a billing restore reported
 * through SsoLoginListener and notifies readerActions, otherwise ends the check.
 */
package app.home3;

import api.ApiService;
import app.catalog.AppAccountList;
import logging.Logger;

class SsoSyncCallback implements ApiService.ResultListener {
  final SsoLoginHandler handler;
  
  SsoSyncCallback(SsoLoginHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onError(Exception exception) {
    handler.finishLoginCheck();
  }
  @Override
  public void onSuccess(AppAccountList appAccountList) {
    handler.appAccountList = appAccountList;
    if (!AppAccountList.isAccountEmpty(handler.appAccountList)) {
      handler.bindBillingService(handler.context, new SsoLoginListener(this));
      handler.readerActions.onDownloadStateChange(handler.appAccountList);
    } else {
      handler.finishLoginCheck();
    }
    Logger.debug("checkForSSOLogin() - Success to sync login AppAccount.");
  }
}
