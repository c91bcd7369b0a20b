/*
 * Loads a publication list, sometimes after a category list, from a CategoryAdapter and reports
 * the results on the main thread. download stores the callback and the reload flag, then hands
 * this object to the executor. run either asks for categories first or goes straight to
 * publications. When categories arrive they are kept in a field, and the publication request
 * follows, so onLoaded receives the list together with the stored categories. Every adapter result
 * is reposted through the MenuHandler before the stored DownloadCallback sees it.
 */
package app.reader2;

import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;
import category.CategoryAdapter;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

public class ArticleDownloadInteractor implements ArticleDownloader {
    private final MenuHandler mainThread;
    private final Executor executor;
    private ArticleDownloader.DownloadCallback callback;
    private boolean forceReload;
    private CategoryAdapter categoryAdapter;
    /**
     * Set only by applyCategories, so it stays null until a forced reload has delivered
     * categories; a download without a forced reload passes whatever an earlier run left here, or
     * null.
     */
    private PublicationCategoryList categories;

    public ArticleDownloadInteractor(CategoryAdapter categoryAdapter, Executor executor, MenuHandler mainThread) {
        this.categoryAdapter = categoryAdapter;
        this.executor = executor;
        this.mainThread = mainThread;
    }

    private void dispatchPublicationUpdated(final PublicationList publicationList) {
        mainThread.post(() -> ArticleDownloadInteractor.this.notifyPublicationUpdated(publicationList));
    }

    private void subscribeCategories() {
        categoryAdapter.getCategoriesListAsync(categoryCallback);
    }

    private void subscribePublications() {
        categoryAdapter.getPublicationListAsync(publicationCallback);
    }

    private void reportError(BillingError exception) {
        callback.onError(exception);
    }

    private void reportPublicationError(BillingError exception) {
        callback.onError(exception);
    }

    private void notifyPublicationsLoaded(PublicationList list) {
        callback.onLoaded(list, categories);
    }

    private void notifyPublicationUpdated(PublicationList list) {
        callback.onUpdated(list);
    }

    private void dispatchCategoryError(BillingError exception) {
        mainThread.post(() -> ArticleDownloadInteractor.this.reportError(exception));
    }

    /**
     * Categories are stored before publications are requested, because notifyPublicationsLoaded
     * reads this field when the publication answer comes back.
     */
    private void applyCategories(PublicationCategoryList categoryList) {
        this.categories = categoryList;
        subscribePublications();
    }

    private void dispatchPublicationError(BillingError exception) {
        mainThread.post(() -> ArticleDownloadInteractor.this.reportPublicationError(exception));
    }

    private void dispatchPublicationsLoaded(PublicationList publicationList) {
        mainThread.post(() -> ArticleDownloadInteractor.this.notifyPublicationsLoaded(publicationList));
    }

    /**
     * Each adapter result is forwarded to a dispatch method that posts the work to the main
     * thread, so the DownloadCallback is always called from there.
     */
    private CategoryAdapter.PublicationCallback publicationCallback = new CategoryAdapter.PublicationCallback() {
        @Override
        public void onError(BillingError exception) {
            dispatchPublicationError(exception);
        }

        @Override
        public void onPublications(PublicationList publicationList) {
            dispatchPublicationsLoaded(publicationList);
        }

        @Override
        public void onPublicationsChanged(PublicationList publicationList) {
            // Changed lists go to onUpdated, which receives no categories, unlike the first load
            // through onLoaded.
            dispatchPublicationUpdated(publicationList);
        }
    };

    private CategoryAdapter.CategoryListCallback categoryCallback = new CategoryAdapter.CategoryListCallback() {
        @Override
        public void onError(BillingError exception) {
            dispatchCategoryError(exception);
        }

        @Override
        public void onCategories(PublicationCategoryList categoryList) {
            applyCategories(categoryList);
        }
    };

    @Override
    public void download(ArticleDownloader.DownloadCallback callback, boolean forceReload) {
        // A null callback fails here on the calling thread, rather than later when a posted result
        // tries to reach it.
        if (callback == null) {
            throw new IllegalArgumentException("Interactor callback cannot be null!!!");
        }
        this.callback = callback;
        this.forceReload = forceReload;
        executor.execute(this);
    }

    @Override
    public void run() {
        // With forceReload true the order is categories first, then publications through
        // applyCategories; otherwise only publications are requested.
        if (forceReload) {
            subscribeCategories();
        } else {
            subscribePublications();
        }
    }
}
