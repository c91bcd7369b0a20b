/*
 * Supplies ProductBundlesLoader through AppModule.provideProductBundlesLoader, which builds a new
 * loader per call, so each get() returns a distinct object.
 */
package app.di.factory;

import app.home3.ProductBundlesLoader;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillingHelperFactory implements Provider<ProductBundlesLoader> {
  private final AppModule module;

  public BillingHelperFactory(AppModule module) {
    this.module = module;
  }

  public static BillingHelperFactory create(AppModule module) {
    return new BillingHelperFactory(module);
  }

  public static ProductBundlesLoader provideProductBundlesLoader(AppModule instance) {
    // A null from the module becomes a NullPointerException here, not a null handed to the
    // consumer.
    return Preconditions.checkNotNull(instance.provideProductBundlesLoader(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProductBundlesLoader get() {
    return provideProductBundlesLoader(this.module);
  }
}
