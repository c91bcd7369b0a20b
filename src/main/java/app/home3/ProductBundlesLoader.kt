/*
 * Passes requests for product bundles of a given product type to the injected
 * getProductBundlesUseCase. Results reach the caller only through its callback.
 */
package app.home3

import app.home2.NavigationHub
import app.reader2.ArticleLoader
import javax.inject.Inject

class ProductBundlesLoader {
    @Inject
    lateinit var getProductBundlesUseCase: ArticleLoader

    init {
        // getProductBundlesUseCase must be set before loadProductBundles is called.
        NavigationHub.routeIssueGridPanel(this)
    }

    fun loadProductBundles(productType: Int, callback: ArticleLoader.Callback) {
        getProductBundlesUseCase.loadArticle(productType, callback)
    }
}
