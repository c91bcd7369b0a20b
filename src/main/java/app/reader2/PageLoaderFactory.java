/*
 * Supplies PageLoaderImpl instances for dependency injection from executor, main-thread handler
 * and API providers.
 */
package app.reader2;

import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class PageLoaderFactory implements DependencyProvider<PageLoaderImpl> {
  private final DependencyProvider<Executor> executorProvider;

  private final DependencyProvider<MenuHandler> menuHandlerProvider;

  private final DependencyProvider<ApiService> apiProvider;

  public PageLoaderFactory(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<ApiService> apiProvider) {
    this.executorProvider = executorProvider;
    this.menuHandlerProvider = menuHandlerProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Static equivalent of the constructor; no provider is called until get.
   */
  public static PageLoaderFactory create(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<ApiService> apiProvider) {
    return new PageLoaderFactory(executorProvider, menuHandlerProvider, apiProvider);
  }

  @Override
  public PageLoaderImpl get() {
    // Builds a new loader on each call, each with its own callback, page and code fields, and asks
    // every provider again.
    return new PageLoaderImpl(executorProvider.get(), menuHandlerProvider.get(), apiProvider.get());
  }
}
