/*
 * Builds an IssueDetailInteractor from a caller-supplied IssueContentsUseCase through the module's
 * bindIssueDetailInteractor.
 */
package app.di.factory;

import app.reader2.IssueContentsUseCase;
import app.reader2.IssueDetailInteractor;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract with no get(), so it serves only through the static method and keeps no provider
 * fields.
 */
public abstract class DataSourceFactory implements DependencyProvider<IssueDetailInteractor> {
  public static IssueDetailInteractor provideIssueDetailInteractor(
      AppModule instance, IssueContentsUseCase source) {
    // Rejects a null from bindIssueDetailInteractor with the given message.
    return Preconditions.checkNotNull(
        instance.bindIssueDetailInteractor(source), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
