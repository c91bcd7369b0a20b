/*
 * Lifecycle that never stops: each added listener gets onStart at once and is not kept.
 */
package lifecycle;

class NoOpLifecycle implements Lifecycle {

	@Override
	public void removeListener(LifecycleListener listener) {
		// Do nothing
	}

	@Override
	public void addListener(LifecycleListener listener) {
		listener.onStart();
	}

}
