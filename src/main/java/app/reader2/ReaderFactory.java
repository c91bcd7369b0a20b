/*
 * Dependency provider for IssueContentsUseCase, which combines an executor, a main-thread handler,
 * an issue cache and an issue request.
 */
package app.reader2;

import app.cache.download.IssueCache;
import app.issue.IssueRequest;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

/**
 * Builds a new IssueContentsUseCase on every get call, pulling a fresh value from each provider at
 * that moment.
 */
public final class ReaderFactory implements DependencyProvider<IssueContentsUseCase> {
  private final DependencyProvider<Executor> executorProvider;
  private final DependencyProvider<MenuHandler> menuHandlerProvider;
  private final DependencyProvider<IssueCache> issueCacheProvider;
  private final DependencyProvider<IssueRequest> issueRequestProvider;

  public ReaderFactory(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<IssueCache> issueCacheProvider, DependencyProvider<IssueRequest> issueRequestProvider) {
    this.executorProvider = executorProvider;
    this.menuHandlerProvider = menuHandlerProvider;
    this.issueCacheProvider = issueCacheProvider;
    this.issueRequestProvider = issueRequestProvider;
  }

  /**
   * Static equivalent of the constructor; it keeps the providers, not their values, so nothing is
   * fetched until get.
   */
  public static ReaderFactory create(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<IssueCache> issueCacheProvider, DependencyProvider<IssueRequest> issueRequestProvider) {
    return new ReaderFactory(executorProvider, menuHandlerProvider, issueCacheProvider, issueRequestProvider);
  }

  @Override
  public IssueContentsUseCase get() {
    // The arguments follow the IssueContentsUseCase constructor order: executor, handler, cache,
    // request.
    return new IssueContentsUseCase(executorProvider.get(), menuHandlerProvider.get(), issueCacheProvider.get(), issueRequestProvider.get());
  }
}
