/*
 * Supplies ArticleDownloadInteractor instances for dependency injection, building each one from a
 * category adapter, an executor and a main-thread handler.
 */
package app.reader2;

import category.CategoryAdapter;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class ArticleDownloaderFactory implements DependencyProvider<ArticleDownloadInteractor> {
  private final DependencyProvider<CategoryAdapter> categoryAdapterProvider;

  private final DependencyProvider<Executor> executorProvider;

  private final DependencyProvider<MenuHandler> menuHandlerProvider;

  public ArticleDownloaderFactory(DependencyProvider<CategoryAdapter> categoryAdapterProvider, DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider) {
    this.categoryAdapterProvider = categoryAdapterProvider;
    this.executorProvider = executorProvider;
    this.menuHandlerProvider = menuHandlerProvider;
  }

  /**
   * Static equivalent of the constructor; it keeps the three providers and calls none of them yet.
   */
  public static ArticleDownloaderFactory create(DependencyProvider<CategoryAdapter> categoryAdapterProvider, DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider) {
    return new ArticleDownloaderFactory(categoryAdapterProvider, executorProvider, menuHandlerProvider);
  }

  @Override
  public ArticleDownloadInteractor get() {
    // Each get builds a new interactor and asks every provider again, so each interactor keeps its
    // own callback and reload state instead of sharing them.
    return new ArticleDownloadInteractor(categoryAdapterProvider.get(), executorProvider.get(), menuHandlerProvider.get());
  }
}
