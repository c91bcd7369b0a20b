package lifecycle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Listens to the system's connectivity broadcasts while started and tells the listener each time
 * the device goes on or off line.
 */
final class NetworkConnectivityMonitor implements ConnectivityMonitor {

	private static final String TAG = "ConnectivityMonitor";

	private final Context context;
	private final ConnectivityListener listener;

	private boolean isConnected;
	private boolean isRegistered;

	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean wasConnected = isConnected;
			isConnected = isConnected(context);
			// Only a change is reported, not every broadcast.
			if (wasConnected != isConnected) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					Log.d(TAG, "connectivity changed, isConnected: " + isConnected);
				}
				listener.onConnectivityChanged(isConnected);
			}
		}
	};

	NetworkConnectivityMonitor(Context context, ConnectivityListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	private void register() {
		if (isRegistered) {
			return;
		}
		isConnected = isConnected(context);
		try {
			context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			isRegistered = true;
		} catch (SecurityException e) {
			// Some devices refuse the registration; the monitor then stays silent.
			if (Log.isLoggable(TAG, Log.WARN)) {
				Log.w(TAG, "Failed to register", e);
			}
		}
	}

	private void unregister() {
		if (!isRegistered) {
			return;
		}
		context.unregisterReceiver(connectivityReceiver);
		isRegistered = false;
	}

	@SuppressLint("MissingPermission")
	boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			// Without the service the device is taken to be on line.
			return true;
		}
		NetworkInfo networkInfo;
		try {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (RuntimeException e) {
			if (Log.isLoggable(TAG, Log.WARN)) {
				Log.w(TAG, "Failed to determine connectivity status when connectivity changed", e);
			}
			return true;
		}
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public void onStart() {
		register();
	}

	@Override
	public void onStop() {
		unregister();
	}

	@Override
	public void onDestroy() {
		// Nothing to release beyond what onStop already did.
	}
}
