/*
 * Provider that builds a new LocalStorageWriter on every get call. Its executor and ApiService
 * come from two injected providers and are cast to those types.
 */
package app.reader2;

import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;

public final class LocalStorageWriterFactory implements DependencyProvider {
  private final DependencyProvider executorProvider;

  private final DependencyProvider repositoryProvider;

  public LocalStorageWriterFactory(DependencyProvider executorProvider,
      DependencyProvider repositoryProvider) {
    this.executorProvider = executorProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LocalStorageWriter get() {
    // Unlike the other factories, this one needs no main-thread handler, because the writer posts
    // nothing back.
    return new LocalStorageWriter((Executor) executorProvider.get(), (ApiService) repositoryProvider.get());
  }

  public static LocalStorageWriterFactory create(DependencyProvider executorProvider,
      DependencyProvider repositoryProvider) {
    return new LocalStorageWriterFactory(executorProvider, repositoryProvider);
  }
}
