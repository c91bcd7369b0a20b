/*
 * Static setters that fill the package-private dependencies of ServiceConnectionManager from
 * outside. contentSource, updateReceiver and broadcastManager are read in bind and release, so
 * their setters must run before those calls.
 */
package app.home2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiService;
import app.archive2.BillingReceiver;
import app.config2.AppConfiguration;

public abstract class ServiceConnectionManagerInjector {
  public static void setContentSource(ServiceConnectionManager target, AppConfiguration _arg) {
    target.contentSource = _arg;
  }

  public static void setUpdateReceiver(ServiceConnectionManager target, BillingReceiver _arg) {
    target.updateReceiver = _arg;
  }

  public static void setBroadcastManager(ServiceConnectionManager target,
      LocalBroadcastManager _arg) {
    target.broadcastManager = _arg;
  }

  public static void setCatalog(ServiceConnectionManager target, ApiService _arg) {
    target.catalog = _arg;
  }
}
