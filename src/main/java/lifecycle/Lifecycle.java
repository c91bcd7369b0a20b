/*
 * Registration point for lifecycle listeners.
 */
package lifecycle;

public interface Lifecycle {
	
	void removeListener(LifecycleListener listener);
	
	void addListener(LifecycleListener listener);

}
