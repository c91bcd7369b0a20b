package app.di.factory;

import app.reader2.IssueController;
import app.reader2.IssueListInteractor2;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideIndex passes the caller's IssueListInteractor2 to
 * bindValidator.
 */
public abstract class IndexFactory implements DependencyProvider<IssueController> {
  public static IssueController provideIndex(
      AppModule instance, IssueListInteractor2 transport) {
    // A null from bindValidator fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindValidator(transport), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
