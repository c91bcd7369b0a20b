package app.di.factory;

import app.reader2.ContentsInteractor;
import app.reader2.LoadBundlesUseCase;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideContentsInteractor is the sole way in, taking the
 * LoadBundlesUseCase from the caller.
 */
public abstract class StoreFactory2 implements DependencyProvider<ContentsInteractor> {
  public static ContentsInteractor provideContentsInteractor(
      AppModule instance, LoadBundlesUseCase loadBundlesUseCase) {
    // A null from bindContentsInteractor fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindContentsInteractor(loadBundlesUseCase), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
