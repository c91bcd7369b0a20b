/*
 * Provider that builds a new RestoreController on each get, using the LocalBroadcastManager
 * returned by the wrapped provider. The cast assumes that provider returns a
 * LocalBroadcastManager; any other value throws ClassCastException inside get.
 */
package app.home3;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import inject.DependencyProvider;

public final class LocalBroadcastManagerFactory implements DependencyProvider {
    private final DependencyProvider provider;

    public LocalBroadcastManagerFactory(DependencyProvider provider) {
        this.provider = provider;
    }

    public static LocalBroadcastManagerFactory create(DependencyProvider provider) {
        return new LocalBroadcastManagerFactory(provider);
    }

    @Override
    public RestoreController get() {
        return new RestoreController((LocalBroadcastManager) provider.get());
    }
}
