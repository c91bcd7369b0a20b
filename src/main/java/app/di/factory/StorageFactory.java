/*
 * Provider of TransactionStore; get() forwards to AppModule.provideTransactionStore, which calls
 * TransactionStore.getInstance with the application context.
 */
package app.di.factory;

import app.transactions.TransactionStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageFactory implements Provider<TransactionStore> {
  private final AppModule module;

  public StorageFactory(AppModule module) {
    this.module = module;
  }

  public static StorageFactory create(AppModule module) {
    return new StorageFactory(module);
  }

  public static TransactionStore provideTransactionStore(AppModule instance) {
    // Throws NullPointerException with this message on null, and otherwise returns the store
    // unchanged.
    return Preconditions.checkNotNull(instance.provideTransactionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TransactionStore get() {
    return provideTransactionStore(this.module);
  }
}
