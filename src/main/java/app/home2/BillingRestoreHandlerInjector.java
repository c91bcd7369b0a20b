/*
 * Static setters that write the three package-private dependencies of BillingRestoreHandler
 * (router, tracker, executor) from outside. Each must run before a restore reaches the code that
 * uses that field.
 */
package app.home2;

import navigation.Navigator;
import threading.MenuHandler;
import api.RemoteApiService;

public abstract class BillingRestoreHandlerInjector {
  public static void setRouter(BillingRestoreHandler target, Navigator _arg) {
    target.router = _arg;
  }

  public static void setTracker(BillingRestoreHandler target, RemoteApiService _arg) {
    target.tracker = _arg;
  }

  public static void setExecutor(BillingRestoreHandler target, MenuHandler _arg) {
    target.executor = _arg;
  }
}
