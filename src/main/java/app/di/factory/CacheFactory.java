package app.di.factory;

import app.reader2.PublicationsInteractor;
import app.reader2.PublicationsLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; providePublicationsInteractor passes the caller's
 * PublicationsLoader to bindPublicationsInteractor.
 */
public abstract class CacheFactory implements DependencyProvider<PublicationsInteractor> {
  public static PublicationsInteractor providePublicationsInteractor(
      AppModule instance, PublicationsLoader loader) {
    // A null from bindPublicationsInteractor fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindPublicationsInteractor(loader), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
