/*
 * Provider of BillingCache that forwards to AppModule.provideBillingCache, which fetches the cache
 * through BillingCache.getInstance with the application.
 */
package app.di.factory;

import app.billing3.BillingCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CipherFactory implements Provider<BillingCache> {
  private final AppModule module;

  public CipherFactory(AppModule module) {
    this.module = module;
  }

  public static CipherFactory create(AppModule module) {
    return new CipherFactory(module);
  }

  public static BillingCache provideBillingCache(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBillingCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BillingCache get() {
    // Each get() repeats the module call; the instance returned depends on that getInstance
    // accessor.
    return provideBillingCache(this.module);
  }
}
