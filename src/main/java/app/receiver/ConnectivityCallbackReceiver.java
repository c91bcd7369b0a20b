package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives connectivity broadcasts and tells its callback whether the device is now connected.
 */
public class ConnectivityCallbackReceiver extends BroadcastReceiver {

    /**
     * Called on every connectivity broadcast with the current connection state.
     */
    public interface Callback {
        void onConnectivityChanged(boolean isConnected);
    }

    private final Callback callback;

    public ConnectivityCallbackReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        callback.onConnectivityChanged(info != null && info.isConnected());
    }
}
