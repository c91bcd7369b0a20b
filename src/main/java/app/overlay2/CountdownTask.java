/*
 * Counts down from a fixed number of pending completions and fires the callback with null when the
 * count reaches exactly zero.
 */
package app.overlay2;

import app.host.Callback;

public abstract class CountdownTask {

	private int pending;
    protected Callback callback;
	
	public CountdownTask(int n, Callback callback) {
		this.pending = n;
		this.callback = callback;
	}
	
	protected void fireCallback() {
		callback.accept(null);
	}

	public void countDown() {
		pending -= 1;
		if (pending == 0 && callback != null) {
			fireCallback();
		}
	}
	
}
