package app.di.factory;

import app.reader2.ArticleLoader;
import app.reader2.ProductBundlesUseCase;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideIndexer passes the caller's ProductBundlesUseCase to
 * bindObserver.
 */
public abstract class IndexerFactory implements DependencyProvider<ArticleLoader> {
  public static ArticleLoader provideIndexer(
      AppModule instance, ProductBundlesUseCase observer) {
    // A null from bindObserver fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindObserver(observer), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
