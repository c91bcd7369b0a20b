/*
 * Tracks started and destroyed state and forwards each transition to all registered listeners.
 */
package lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.util.Util;

class LifecycleManager implements Lifecycle {
  
	// Listeners are held weakly
	private final Set<LifecycleListener> listeners =
		Collections.newSetFromMap(new WeakHashMap<>());
	
	private boolean isStarted;
	private boolean isDestroyed;

	@Override
	public void removeListener(LifecycleListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void addListener(LifecycleListener listener) {
		// A new listener is told the current state at once; destroyed takes priority over started,
		// and a listener added before any start receives onStop.
		this.listeners.add(listener);
		if (this.isDestroyed) {
			listener.onDestroy();
		} else if (this.isStarted) {
			listener.onStart();
		} else {
			listener.onStop();
		}
	}

	void onDestroy() {
		this.isDestroyed = true;
		// Iterating over a snapshot lets listeners add or remove themselves during the callback
		// without breaking the loop.
		for (LifecycleListener lifecycleListener : Util.getSnapshot(this.listeners)) {
			lifecycleListener.onDestroy();
		}
	}

	void onStart() {
		this.isStarted = true;
		for (LifecycleListener lifecycleListener : Util.getSnapshot(this.listeners)) {
			lifecycleListener.onStart();
		}
	}

	void onStop() {
		// Clearing the flag makes listeners added after this call receive onStop.
		this.isStarted = false;
		for (LifecycleListener lifecycleListener : Util.getSnapshot(this.listeners)) {
			lifecycleListener.onStop();
		}
	}
	
}
