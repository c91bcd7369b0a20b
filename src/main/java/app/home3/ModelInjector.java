/*
 * Member-injection helper that assigns a ProductBundlesLoader's use case field after the object is
 * constructed.
 */
package app.home3;

import app.reader2.ArticleLoader;

public abstract class ModelInjector {
  public static void injectGetProductBundlesUseCase(ProductBundlesLoader instance,
      ArticleLoader productBundlesUseCase) {
    instance.getProductBundlesUseCase = productBundlesUseCase;
  }
}
