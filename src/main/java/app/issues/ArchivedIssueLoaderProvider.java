/*
 * Builds a new ArchivedIssueLoader on each get(), taking each constructor argument from one of
 * five injected providers and casting it to the type the loader needs. sessionProvider supplies
 * the AppConfiguration and utilProvider the PageImageResolver. localSourceProvider supplies the
 * IssueStatusManager, metricsProvider the TransactionStore and settingsProvider the
 * IssueVariantUpdater.
 */
package app.issues;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;

import inject.DependencyProvider;

import com.ralsavia.reader.util.PageImageResolver;

public final class ArchivedIssueLoaderProvider implements DependencyProvider {

  private final DependencyProvider sessionProvider;

  private final DependencyProvider utilProvider;

  private final DependencyProvider localSourceProvider;

  private final DependencyProvider metricsProvider;

  private final DependencyProvider settingsProvider;

  public ArchivedIssueLoaderProvider(DependencyProvider sessionProvider,
                                     DependencyProvider utilProvider,
                                     DependencyProvider localSourceProvider,
                                     DependencyProvider metricsProvider,
                                     DependencyProvider settingsProvider) {
    this.sessionProvider = sessionProvider;
    this.utilProvider = utilProvider;
    this.localSourceProvider = localSourceProvider;
    this.metricsProvider = metricsProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Same as calling the constructor with the same five providers in the same order.
   */
  public static ArchivedIssueLoaderProvider create(DependencyProvider sessionProvider,
                                                        DependencyProvider utilProvider,
                                                        DependencyProvider localSourceProvider,
                                                        DependencyProvider metricsProvider,
                                                        DependencyProvider settingsProvider) {
    return new ArchivedIssueLoaderProvider(sessionProvider, utilProvider, localSourceProvider, metricsProvider, settingsProvider);
  }

  @Override
  public ArchivedIssueLoader get() {
    // Each provider's get() is called once per loader, in argument order. A provider that returns
    // another type fails here with ClassCastException.
    return new ArchivedIssueLoader((AppConfiguration) sessionProvider.get(),
            (PageImageResolver) utilProvider.get(),
            (IssueStatusManager) localSourceProvider.get(),
            (TransactionStore) metricsProvider.get(),
            (IssueVariantUpdater) settingsProvider.get());
  }
}
