/*
 * Registers broadcast receivers for one custom action on a context, keeps them in a list, and can
 * send that action to reach them all. The constructor always registers a ConnectionChangeReceiver
 * first, so the list is never empty.
 */
package app.archive2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralsavia.reader.util.ConnectionChangeReceiver;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityObserver {

  private final List<BroadcastReceiver> receivers = new ArrayList<>();

  private final Context context;

  public ConnectivityObserver(Context pContext) {
    context = pContext;

    register(new ConnectionChangeReceiver());
  }

  public void register(BroadcastReceiver pReceiver) {
    // From Android 13 (TIRAMISU), registerReceiver takes an export flag, and these receivers are
    // marked exported. Older versions use the two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(
          pReceiver,
              new IntentFilter("connectivityObserver.change.action"),
          Context.RECEIVER_EXPORTED);
    } else {
      context.registerReceiver(pReceiver, new IntentFilter("connectivityObserver.change.action"));
    }

    receivers.add(pReceiver);
  }

  public void unregisterAll() {
    // The try wraps the whole loop, so the first IllegalArgumentException ends the loop. The list
    // keeps its entries after this call.
    try {
      for (BroadcastReceiver receiver : receivers) {
        context.unregisterReceiver(receiver);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  public void notifyChange() {
    context.sendBroadcast(new Intent("connectivityObserver.change.action"));
  }
}
