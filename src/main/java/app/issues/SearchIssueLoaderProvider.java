/*
 * Builds a new SearchIssueLoader on each get() from four injected providers, casting each result.
 * sessionProvider gives the AppConfiguration, utilProvider the PageImageResolver,
 * localSourceProvider the IssueStatusManager and settingsProvider the TransactionStore.
 */
package app.issues;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;

import inject.DependencyProvider;

import com.ralsavia.reader.util.PageImageResolver;

public final class SearchIssueLoaderProvider implements DependencyProvider {
  private final DependencyProvider sessionProvider;

  private final DependencyProvider utilProvider;

  private final DependencyProvider localSourceProvider;

  private final DependencyProvider settingsProvider;

  public SearchIssueLoaderProvider(DependencyProvider sessionProvider,
                                 DependencyProvider utilProvider,
                                 DependencyProvider localSourceProvider,
      DependencyProvider settingsProvider) {
    this.sessionProvider = sessionProvider;
    this.utilProvider = utilProvider;
    this.localSourceProvider = localSourceProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Same as calling the constructor with the same four providers in the same order.
   */
  public static SearchIssueLoaderProvider create(DependencyProvider sessionProvider,
                                               DependencyProvider utilProvider,
                                               DependencyProvider localSourceProvider,
      DependencyProvider settingsProvider) {
    return new SearchIssueLoaderProvider(
        sessionProvider, utilProvider, localSourceProvider, settingsProvider);
  }

  @Override
  public SearchIssueLoader get() {
    // Each provider is queried once per call, in argument order. A provider that returns another
    // type fails here with ClassCastException.
    return new SearchIssueLoader(
        (AppConfiguration) sessionProvider.get(),
        (PageImageResolver) utilProvider.get(),
        (IssueStatusManager) localSourceProvider.get(),
        (TransactionStore) settingsProvider.get());
  }
}
