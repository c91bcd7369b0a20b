package app.di.factory;

import app.cydenex.template.BillingConnector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Static helper. Each call builds a new BillingConnector through the module and throws if it is
 * null.
 */
public abstract class SyncStateProvider implements Provider<BillingConnector> {
  public static BillingConnector provideSyncState(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSyncState(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
