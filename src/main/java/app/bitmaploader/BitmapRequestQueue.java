/*
 * Hands load requests to a shared request executor, first restarting the executor through its
 * lifecycle when it is no longer alive.
 */
package app.bitmaploader;

import app.executor.RequestExecutor;

public class BitmapRequestQueue {

    private RequestExecutor executor;

    public BitmapRequestQueue(RequestExecutor executor) {
        this.executor = executor;
    }

    public void submit(LoadRequest request) {
        if (!executor.isAlive()) {
            executor.getLifecycle().restart();
        }
        executor.enqueue(request);
    }
}
