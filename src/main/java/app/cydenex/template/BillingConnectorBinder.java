/*
 * Gives a BillingConnector the LocalBroadcastManager it needs: redeem registers its receiver on it
 * and release unregisters it.
 */
package app.cydenex.template;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BillingConnectorBinder {

  /**
   * Must run before redeem or release, because both use the field directly.
   */
  public static void setBroadcastManager(BillingConnector client, LocalBroadcastManager broadcastManager) {
    client.broadcastManager = broadcastManager;
  }
}
