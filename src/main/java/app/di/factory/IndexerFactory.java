package app.di.factory;

import app.reader2.ArticleLoader;
import app.reader2.ProductBundlesUseCase;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideArticleLoader passes the caller's ProductBundlesUseCase to
 * bindArticleLoader.
 */
public abstract class IndexerFactory implements DependencyProvider<ArticleLoader> {
  public static ArticleLoader provideArticleLoader(
      AppModule instance, ProductBundlesUseCase productBundlesUseCase) {
    // A null from bindArticleLoader fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindArticleLoader(productBundlesUseCase), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
