/*
 * Adapts another dependency provider into one that yields request queues: each get call asks the
 * wrapped provider for a value, casts it to a request executor and wraps it in a new queue.
 */
package app.bitmaploader;

import app.executor.RequestExecutor;
import inject.DependencyProvider;

public final class BitmapRequestQueueProvider implements DependencyProvider {

    private final DependencyProvider provider;

    public BitmapRequestQueueProvider(DependencyProvider provider) {
        this.provider = provider;
    }

    public static BitmapRequestQueueProvider of(DependencyProvider provider) {
        return new BitmapRequestQueueProvider(provider);
    }

    @Override
    public BitmapRequestQueue get() {
        return new BitmapRequestQueue((RequestExecutor) provider.get());
    }
}
