/*
 * Provider that constructs a new IssueReaderInteractor on every get call. Its repository, executor
 * and main-thread handler come from three other providers.
 */
package app.reader2;

import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class IssueReaderInteractorFactory implements DependencyProvider {
  private final DependencyProvider repositoryProvider;

  private final DependencyProvider executorProvider;

  private final DependencyProvider mainThreadProvider;

  public IssueReaderInteractorFactory(DependencyProvider repositoryProvider,
      DependencyProvider executorProvider, DependencyProvider mainThreadProvider) {
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
    this.mainThreadProvider = mainThreadProvider;
  }

  @Override
  public IssueReaderInteractor get() {
    // Each get yields a separate interactor with its own task states. The cast order repository,
    // executor, handler must match the constructor.
    return new IssueReaderInteractor((ApiService) repositoryProvider.get(), (Executor) executorProvider.get(), (MenuHandler) mainThreadProvider.get());
  }

  public static IssueReaderInteractorFactory create(DependencyProvider repositoryProvider,
      DependencyProvider executorProvider, DependencyProvider mainThreadProvider) {
    return new IssueReaderInteractorFactory(repositoryProvider, executorProvider, mainThreadProvider);
  }
}
