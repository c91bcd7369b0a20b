/*
 * Static route to AppModule.provideIssuePresenter2; each call yields a new IssuePresenter2, and a
 * null result throws NullPointerException.
 */
package app.di.factory;

import app.home3.IssuePresenter2;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class HelperProvider implements Provider<IssuePresenter2> {
  public static IssuePresenter2 provideIssuePresenter2(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideIssuePresenter2(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
