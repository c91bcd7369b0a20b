/*
 * Supplies LogoutUseCase instances built from executor, main-thread handler and API providers.
 */
package app.reader2;

import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class ReaderFactoryThree implements DependencyProvider<LogoutUseCase> {
  private final DependencyProvider<Executor> executorProvider;

  private final DependencyProvider<MenuHandler> menuHandlerProvider;

  private final DependencyProvider<ApiService> apiProvider;

  public ReaderFactoryThree(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<ApiService> apiProvider) {
    this.executorProvider = executorProvider;
    this.menuHandlerProvider = menuHandlerProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Static equivalent of the constructor; it only stores the providers.
   */
  public static ReaderFactoryThree create(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<ApiService> apiProvider) {
    return new ReaderFactoryThree(executorProvider, menuHandlerProvider, apiProvider);
  }

  @Override
  public LogoutUseCase get() {
    // Each call builds a new use case and takes a fresh value from every provider.
    return new LogoutUseCase(executorProvider.get(), menuHandlerProvider.get(), apiProvider.get());
  }
}
