/*
 * Contract for a Runnable loader that fetches one page of product bundles and reports them or a
 * BillingError.
 */
package app.reader2;

import app.catalog.ProductBundleList;
import errors.BillingError;

public interface ArticleLoader extends Runnable {
    void loadArticle(int page, Callback callback);

    interface Callback {
        void onSuccess(ProductBundleList bundles);
        void onError(BillingError error);
    }
}
