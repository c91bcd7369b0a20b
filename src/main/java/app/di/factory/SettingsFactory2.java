package app.di.factory;

import app.home3.MyIssuesPresenter;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideSettings returns the module's provideSynchronizer result.
 */
public abstract class SettingsFactory2 implements DependencyProvider<MyIssuesPresenter> {
  public static MyIssuesPresenter provideSettings(AppModule instance) {
    // Null from the module fails here with the given message instead of reaching the caller.
    return Preconditions.checkNotNull(
        instance.provideSynchronizer(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
