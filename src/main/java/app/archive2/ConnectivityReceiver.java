/*
 * Relays network connectivity broadcasts to a ConnectivityObserver while its owner is resumed.
 * onResume registers a new ConnectivityCallbackReceiver for the platform connectivity action and
 * records it. Each callback calls the listener's notifyChange, ignoring the connected flag.
 * onPause unregisters every recorded receiver and then calls unregisterAll on the listener, so the
 * listener must be assigned before the first change or pause.
 */
package app.archive2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import app.home2.NavigationHub;
import app.receiver.ConnectivityCallbackReceiver;

public class ConnectivityReceiver implements PauseResumeListener {
    public ConnectivityReceiver(Context context) {
        this.context = context;
        NavigationHub.routeSubscriptionPanel(this);
    }

    private ConnectivityCallbackReceiver createReceiver() {
        return new ConnectivityCallbackReceiver(this::onConnectivityChanged);
    }

    private void onConnectivityChanged(boolean isConected) {
        listener.notifyChange();
    }

    private void registerReceiver() {
        ConnectivityCallbackReceiver receiver = createReceiver();
        // Register receiver
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The list is never cleared, so each later pause retries earlier receivers and reaches the
        // catch below.
        receivers.add(receiver);
    }

    // Keep track of registered receivers
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final Context context;
    ConnectivityObserver listener;


    @Override
    public void onPause() {
        // Unregister receivers
        for (BroadcastReceiver receiver : receivers) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered
                e.printStackTrace();
            }
        }
        listener.unregisterAll();
    }

    @Override
    public void onResume() {
        registerReceiver();
    }
}
