package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import com.ralsavia.folioreader.IssueOpener;

/**
 * Abstract static-only provider for IssueOpener; provideReader is the only entry point.
 */
public abstract class ReaderFactory implements DependencyProvider<IssueOpener> {
  public static IssueOpener provideReader(AppModule instance) {
    // A null from provideFolioReader fails here with the given message.
    return Preconditions.checkNotNull(
        instance.provideFolioReader(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
