package app.di.factory;

import app.reader2.PublicationsInteractor;
import app.reader2.PublicationsLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideCache passes the caller's PublicationsLoader to
 * bindEntity.
 */
public abstract class CacheFactory implements DependencyProvider<PublicationsInteractor> {
  public static PublicationsInteractor provideCache(
      AppModule instance, PublicationsLoader loader) {
    // A null from bindEntity fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindEntity(loader), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
