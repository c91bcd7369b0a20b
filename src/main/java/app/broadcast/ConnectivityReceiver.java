/*
 * Turns connectivity-change broadcasts into a single boolean callback on the listener passed at
 * construction.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityListener listener;

    public ConnectivityReceiver(ConnectivityListener connectivityListener) {
        listener = connectivityListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without EXTRA_NO_CONNECTIVITY defaults to false and is reported as connected;
        // the flag is inverted before the callback.
        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        listener.onConnectivityChanged(!noConnectivity);
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }
}
