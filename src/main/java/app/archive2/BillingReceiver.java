/*
 * Holds one process-wide billing snapshot, parsed from the cached billing data and JSON when the
 * singleton is first built. Each received broadcast stores the new JSON in the cache, reparses it
 * into a fresh BillingState, then sends a local broadcast so in-process listeners can read
 * getBillingState() again. The first getInstance call must pass the context and cache; later calls
 * return the existing instance and ignore their arguments.
 */
package app.archive2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing3.BillingCache;
import app.billing3.BillingJsonParser;

import pagelabel.BillingState;

public class BillingReceiver extends BroadcastReceiver {
  private static BillingReceiver instance;

  private Context context;

  private final BillingJsonParser store;

  private BillingState billingState;

  private BillingCache config;

  private BillingReceiver(Context context, BillingCache config) {
    this.context = context;
    this.config = config;
    store = new BillingJsonParser();
    billingState = store.populateBillingData(config.getBillingData(), config.getBillingJson());
  }

  public static BillingReceiver getInstance(Context context, BillingCache config) {
    if (instance == null) {
      synchronized (BillingReceiver.class) {
        if (instance == null) {
          instance = new BillingReceiver(context, config);
        }
      }
    }

    return instance;
  }

  private void sendUpdateBroadcast() {
    Intent intent = new Intent("FirebaseBillingReceiver.updateIntent");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public BillingState getBillingState() {
    return billingState;
  }

  @Override
  public void onReceive(Context pContext, Intent pIntent) {
    // The cache is written before parsing, so the saved JSON matches the new billingState. Parsing
    // reads the same intent extra again rather than reading it back from the cache.
    config.saveBillingJson(pIntent.getStringExtra("FirebaseDatabaseService.updateDataIntent"));

    billingState =
        store.populateBillingData(
            config.getBillingData(),
            pIntent.getStringExtra("FirebaseDatabaseService.updateDataIntent"));

    sendUpdateBroadcast();
  }
}
