/*
 * Null-checks the module's MyIssuesPresenter: a null result throws NullPointerException with the
 * fixed message.
 */
package app.di.factory;

import app.home3.MyIssuesPresenter;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideMyIssuesPresenter returns the module's
 * provideMyIssuesPresenter result.
 */
public abstract class SettingsFactory2 implements DependencyProvider<MyIssuesPresenter> {
  /**
   * The class is abstract with no get(), so callers reach the presenter only through this static
   * method.
   */
  public static MyIssuesPresenter provideMyIssuesPresenter(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMyIssuesPresenter(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
