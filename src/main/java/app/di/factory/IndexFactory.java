package app.di.factory;

import app.reader2.IssueController;
import app.reader2.IssueListInteractor2;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideIssueController passes the caller's IssueListInteractor2 to
 * bindIssueController.
 */
public abstract class IndexFactory implements DependencyProvider<IssueController> {
  public static IssueController provideIssueController(
      AppModule instance, IssueListInteractor2 issueListInteractor) {
    // A null from bindIssueController fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindIssueController(issueListInteractor), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
