/*
 * Provider of PurchaseRepository that pairs the module with a Provider of BillingClient and calls
 * providePurchaseRepository with both.
 */
package app.di.factory;

import app.billing.BillingClient;
import app.purchases.PurchaseRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FileStoreFactory implements Provider<PurchaseRepository> {
  private final AppModule module;

  private final Provider<BillingClient> provider;

  public FileStoreFactory(AppModule module, Provider<BillingClient> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static FileStoreFactory create(AppModule module, Provider<BillingClient> provider) {
    return new FileStoreFactory(module, provider);
  }

  public static PurchaseRepository providePurchaseRepository(AppModule instance, BillingClient client) {
    return Preconditions.checkNotNull(instance.providePurchaseRepository(client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PurchaseRepository get() {
    // The BillingClient provider is queried on every get(), so each repository is built from
    // whatever client that provider returns at that moment.
    return providePurchaseRepository(this.module, provider.get());
  }
}
