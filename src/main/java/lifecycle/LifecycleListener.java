/*
 * Start, stop and destroy callbacks for a lifecycle.
 */
package lifecycle;

public interface LifecycleListener {
	void onStart();
    void onStop();
    void onDestroy();
}
