package reader.pageload;

import api.ApiService;
import api.PaginatedApiCaller;

import app.catalog.PublicationList;

import category.CategoryAdapter.PublicationListCallback;

import errors.BillingError;

import logging.Logger;

/**
 * Data source for the publication list. The first asynchronous request loads every page through a
 * {@link PageLoader}; the merged list is then kept and handed out, synchronously or through the
 * callback, until {@link #purge()}.
 */
public class PublicationsRepository implements PageLoader.Listener {

    private final ApiService apiService;
    private volatile PublicationList publications;
    /** Only the latest callback is kept; a load still running reports to it. */
    private PublicationListCallback callback;

    public PublicationsRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    /** The kept list, or null while none has been loaded since the start or the last purge. */
    public PublicationList getPublicationList() {
        return publications;
    }

    /**
     * Answers at once from the kept list, or starts a paged load and answers when it completes.
     */
    public void getPublicationListAsync(PublicationListCallback callback) {
        this.callback = callback;
        PublicationList kept = publications;
        if (kept != null) {
            Logger.log("PublicationsRepository.getPublicationListAsync() - cached");
            callback.onPublications(kept);
        } else {
            PageLoader loader = new PageLoader(this, apiService);
            new PaginatedApiCaller(loader).start();
        }
    }

    /** Drops the kept list, so the next request loads it again. */
    public void purge() {
        publications = null;
    }

    @Override
    public void onPublicationsLoaded(PublicationList list) {
        publications = list;
        if (callback != null) {
            callback.onPublications(list);
        }
    }

    @Override
    public void onError(final Exception error) {
        if (callback != null) {
            // Keeps the original message in a BillingError for the callback.
            callback.onError(new BillingError() {
                @Override
                public String getMessage() {
                    return error.getMessage();
                }
            });
        }
    }
}
