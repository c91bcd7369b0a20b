/*
 * Result listener for the SSO logout during a refresh: success and error alike continue with the
 * handler's billing login, ignoring the returned list and exception.
 */
package app.home3;

import api.ApiService;
import app.catalog.AppAccountList;

class SsoRefreshCallback implements ApiService.ResultListener {
  final SsoLoginHandler handler;
  
  SsoRefreshCallback(SsoLoginHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onError(Exception exception) {
    handler.loginWithBillingService();
  }
  
  @Override
  public void onSuccess(AppAccountList appAccountList) {
    handler.loginWithBillingService();
  }
}
