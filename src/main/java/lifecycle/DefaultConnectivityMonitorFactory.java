/*
 * Picks the connectivity monitor by permission. With ACCESS_NETWORK_STATE granted it returns a
 * NetworkConnectivityMonitor wired to the listener; otherwise it returns a NullConnectivityMonitor
 * whose callbacks do nothing.
 */
package lifecycle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {
	
	@Override
	public ConnectivityMonitor createMonitor(Context context, ConnectivityMonitor.ConnectivityListener listener) {
		final boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
		// The message is logged only when debug logging is enabled for this tag.
		if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
			Log.d(
				"ConnectivityMonitor",
				hasPermission
					? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
					: "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor"
			);
		}

		return hasPermission
			? new NetworkConnectivityMonitor(context, listener)
			: new NullConnectivityMonitor();
	}

}
