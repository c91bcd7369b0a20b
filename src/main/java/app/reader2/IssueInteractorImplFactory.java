/*
 * Provider that creates a new IssueInteractorImpl on every get call. It resolves the settings,
 * repository, executor and main-thread handler from four injected providers.
 */
package app.reader2;

import api.ApiService;
import app.config2.AppConfiguration;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class IssueInteractorImplFactory implements DependencyProvider {
  private final DependencyProvider settingsProvider;

  private final DependencyProvider repositoryProvider;

  private final DependencyProvider executorProvider;

  private final DependencyProvider mainThreadProvider;

  public IssueInteractorImplFactory(DependencyProvider settingsProvider,
      DependencyProvider repositoryProvider, DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider) {
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
    this.mainThreadProvider = mainThreadProvider;
  }

  @Override
  public IssueInteractorImpl get() {
    // Every get queries each provider and casts the result to the constructor's parameter type, so
    // a provider returning another type causes ClassCastException here. The order settings,
    // repository, executor, handler differs from the other factories and must match the
    // IssueInteractorImpl constructor.
    return new IssueInteractorImpl((AppConfiguration) settingsProvider.get(), (ApiService) repositoryProvider.get(), (Executor) executorProvider.get(), (MenuHandler) mainThreadProvider.get());
  }

  /**
   * Static shorthand for the constructor, taking the providers in the same order.
   */
  public static IssueInteractorImplFactory create(DependencyProvider settingsProvider,
      DependencyProvider repositoryProvider, DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider) {
    return new IssueInteractorImplFactory(settingsProvider, repositoryProvider, executorProvider, mainThreadProvider);
  }
}
