/*
 * Contract for a Runnable, Titled page loader. It loads or preloads a page by index, stops
 * loading, clears its cache and is destroyed. Its callbacks cover start, page, loaded image, no
 * pages, error and completion.
 */
package app.reader2;

import app.catalog.ArticleList;
import errors.BillingError;

public interface ReaderPageInteractor extends Runnable, Titled {
    void loadPage(int page, ReaderPageInteractorCallback callback, boolean forceDownload);

    void preloadPage(int page, ReaderPageInteractorCallback callback);

    void stopLoading();

    void destroy();

    void clearCache();

    interface ReaderPageInteractorCallback {
        void onStart();

        void onPage(ArticleList page);

        void onPageLoaded(ArticleList image);

        void onNoPages();

        void onError(BillingError error);

        void onLoadingDone();
    }
}
