/*
 * Static route to AppModule.provideBillingConnector, which builds a new BillingConnector per call;
 * null results throw NullPointerException.
 */
package app.di.factory;

import app.cydenex.template.BillingConnector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class SyncStateProvider implements Provider<BillingConnector> {
  public static BillingConnector provideBillingConnector(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBillingConnector(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
