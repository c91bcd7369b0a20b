/*
 * Builds a connectivity monitor for a context and listener.
 */
package lifecycle;

import android.content.Context;

public interface ConnectivityMonitorFactory {
	
	ConnectivityMonitor createMonitor(Context context, ConnectivityMonitor.ConnectivityListener listener);
	
}
