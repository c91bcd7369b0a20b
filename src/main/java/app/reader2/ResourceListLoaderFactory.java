/*
 * Provider that makes a new ResourceListLoader on every get call. It resolves the executor,
 * main-thread handler and CategoryAdapter from three injected providers.
 */
package app.reader2;

import inject.DependencyProvider;
import category.CategoryAdapter;
import threading.Executor;
import threading.MenuHandler;

public final class ResourceListLoaderFactory implements DependencyProvider {
  private final DependencyProvider executorProvider;

  private final DependencyProvider mainThreadProvider;

  private final DependencyProvider dataSourceProvider;

  public ResourceListLoaderFactory(DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider, DependencyProvider dataSourceProvider) {
    this.executorProvider = executorProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ResourceListLoader get() {
    // Each provider's result is cast to the constructor's parameter type in the order executor,
    // handler, data source. A mismatched provider fails with ClassCastException on get.
    return new ResourceListLoader((Executor) executorProvider.get(), (MenuHandler) mainThreadProvider.get(), (CategoryAdapter) dataSourceProvider.get());
  }

  public static ResourceListLoaderFactory create(DependencyProvider executorProvider,
      DependencyProvider mainThreadProvider, DependencyProvider dataSourceProvider) {
    return new ResourceListLoaderFactory(executorProvider, mainThreadProvider, dataSourceProvider);
  }
}
