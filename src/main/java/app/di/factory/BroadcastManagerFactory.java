/*
 * Exposes AppModule.provideBroadcastManager as a Provider of LocalBroadcastManager; since that
 * library keeps one manager per process, repeated get() calls yield the same instance.
 */
package app.di.factory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BroadcastManagerFactory implements Provider<LocalBroadcastManager> {
  private final AppModule module;

  public BroadcastManagerFactory(AppModule module) {
    this.module = module;
  }

  public static BroadcastManagerFactory create(AppModule module) {
    return new BroadcastManagerFactory(module);
  }

  public static LocalBroadcastManager provideBroadcastManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBroadcastManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocalBroadcastManager get() {
    // Reads the module on every call; no value is cached in this class.
    return provideBroadcastManager(this.module);
  }
}
