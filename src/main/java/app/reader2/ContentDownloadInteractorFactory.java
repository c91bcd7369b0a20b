/*
 * Provider that builds a fresh ContentDownloadInteractorImpl on every get call. It pulls the
 * executor, main-thread handler and ApiService from three other providers and casts each to its
 * type.
 */
package app.reader2;

import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class ContentDownloadInteractorFactory implements DependencyProvider {
  private final DependencyProvider executorProvider;

  private final DependencyProvider mainThreadProvider;

  private final DependencyProvider repositoryProvider;

  public ContentDownloadInteractorFactory(DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider, DependencyProvider repositoryProvider) {
    this.executorProvider = executorProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ContentDownloadInteractorImpl get() {
    // Each cast throws ClassCastException if a provider returns another type. The argument order
    // executor, handler, repository must match the implementation's constructor.
    return new ContentDownloadInteractorImpl((Executor) executorProvider.get(), (MenuHandler) mainThreadProvider.get(), (ApiService) repositoryProvider.get());
  }

  /**
   * Static shorthand for the constructor, taking the providers in the same order.
   */
  public static ContentDownloadInteractorFactory create(DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider, DependencyProvider repositoryProvider) {
    return new ContentDownloadInteractorFactory(executorProvider, mainThreadProvider, repositoryProvider);
  }
}
