/*
 * Lifecycle listener that also defines a callback for connectivity changes.
 */
package lifecycle;

public interface ConnectivityMonitor extends LifecycleListener {
	
    interface ConnectivityListener {
    	
        void onConnectivityChanged(boolean isConnected);
    }
    
}
