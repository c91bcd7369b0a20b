/*
 * Provider that returns a new SectionFetchInteractor on every get call. Its executor, main-thread
 * handler and ApiService are taken from three other providers.
 */
package app.reader2;

import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class SectionFetchInteractorFactory implements DependencyProvider {
  private final DependencyProvider executorProvider;

  private final DependencyProvider mainThreadProvider;

  private final DependencyProvider repositoryProvider;

  public SectionFetchInteractorFactory(DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider, DependencyProvider repositoryProvider) {
    this.executorProvider = executorProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SectionFetchInteractor get() {
    // The providers are queried on each get, so whether dependencies are shared depends on them.
    // Their results are cast in the constructor's order: executor, handler, repository.
    return new SectionFetchInteractor((Executor) executorProvider.get(), (MenuHandler) mainThreadProvider.get(), (ApiService) repositoryProvider.get());
  }

  public static SectionFetchInteractorFactory create(DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider, DependencyProvider repositoryProvider) {
    return new SectionFetchInteractorFactory(executorProvider, mainThreadProvider, repositoryProvider);
  }
}
