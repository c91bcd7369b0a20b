package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import com.ralsavia.folioreader.IssueOpener;

/**
 * Abstract static-only provider for IssueOpener; provideIssueOpener is the only entry point.
 */
public abstract class ReaderFactory implements DependencyProvider<IssueOpener> {
  public static IssueOpener provideIssueOpener(AppModule instance) {
    // A null from provideIssueOpener fails here with the given message.
    return Preconditions.checkNotNull(
        instance.provideIssueOpener(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
