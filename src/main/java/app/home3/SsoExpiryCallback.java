/*
 * Result listener for SsoLoginHandler's account sync: success stores the returned list in the
 * handler, failure keeps the old one, and either way the handler's expiry check then runs on the
 * list it holds.
 */
package app.home3;

import api.ApiService;
import app.catalog.AppAccountList;
import logging.Logger;

class SsoExpiryCallback implements ApiService.ResultListener {
  final SsoLoginHandler handler;
  
  SsoExpiryCallback(SsoLoginHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onError(Exception exception) {
    Logger.debug("checkForSSOExpiration() - Failed to sync AppAccount. Check if expired with old AppAccount");
    handler.checkIfLoginExpired2();
  }
  
  @Override
  public void onSuccess(AppAccountList appAccountList) {
    handler.appAccountList = appAccountList;
    Logger.debug("checkForSSOExpiration() - Success to sync AppAccount. Check expiration date");
    handler.checkIfLoginExpired2();
  }
}
