/*
 * Fetches the bundles for one product id with a blocking call in run. It posts either the list or
 * an error to the callback on the handler. loadArticle stores the id and callback before
 * scheduling this instance. productId stays 0 until that happens. Every exception ends up as a
 * ProductBundlesIoError.
 */
package app.reader2

import api.ApiService
import app.catalog.ProductBundleList
import errors.BillingError
import threading.Executor
import threading.MenuHandler
import java.io.IOException

class ProductBundlesUseCase(private val threadExecutor: Executor, private val postExecutionThread: MenuHandler, private val spRalsaviaApi: ApiService) : ArticleLoader {
    private lateinit var callback: ArticleLoader.Callback
    /**
     * Defaults to 0 until loadArticle assigns it.
     */
    private var productId: Int = 0

    private fun notifyError(errorBundle: BillingError) {
        this.postExecutionThread.post { this.callback.onError(errorBundle) }
    }

    private fun notifyBundles(productBundlesList: ProductBundleList) {
        this.postExecutionThread.post { this.callback.onSuccess(productBundlesList) }
    }

    override fun loadArticle(productId: Int, bundlesCallback: ArticleLoader.Callback) {
        this.productId = productId;
        this.callback = bundlesCallback;
        this.threadExecutor.execute(this);
    }

    override fun run() {
        try {
            // Blocks the worker thread until the API returns or throws.
            val productBundlesList = this.spRalsaviaApi.getProductBundles(this.productId);
            notifyBundles(productBundlesList);
        } catch (e: IOException) {
            // IOException is reported as is; any other exception is wrapped and reported too.
            notifyError(ProductBundlesIoError(e));
        } catch (e: Exception) {
            // IOException(cause) takes cause.toString() as its message, e.g.
            // IllegalStateException("x") gives "java.lang.IllegalStateException: x". The
            // IOException catch above must stay first, or IO errors would be wrapped twice.
            notifyError(ProductBundlesIoError(IOException(e)));
        }
    }

    class ProductBundlesIoError(private val cause: IOException) : BillingError {
        override fun getMessage(): String {
            // Falls back to the exception's description if it carries no message.
            return this.cause.message ?: this.cause.toString();
        }
    }
}
