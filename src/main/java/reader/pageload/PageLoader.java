/*
 * getPage fetches each page from the ApiService, and onPageLoaded merges every delivered page into
 * the shared publications field. onComplete then hands the merged list to the listener. Errors
 * pass straight to the listener, and a null listener drops both results and errors.
 */
package reader.pageload;

import api.ApiService;

import app.catalog.PublicationList;
import app.pageloader.PageLoadCallback;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * Collects paged publication results into one PublicationList and reports it once loading completes.
 */
public class PageLoader implements PageLoadCallback {
    private final Listener listener;
    private final ApiService source;
    private PublicationList publications;

    public PageLoader(Listener listener, ApiService source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onPageLoaded(PPJsonDataObject page, int pageIndex, int maxPage, int totalItems) {
        // The delivered page must actually be a PublicationList, or the cast throws
        // ClassCastException.
        appendPage((PublicationList) page, pageIndex, maxPage, totalItems);
    }

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            // publications is still null here when no non-null page arrived before completion.
            listener.onPublicationsLoaded(publications);
        }
    }

    /**
     * A null page is skipped. The first non-null page becomes the accumulator itself, so that page
     * object grows as later pages are added into it with addAll.
     */
    public void appendPage(PublicationList page, int pageIndex, int maxPage, int totalItems) {
        if (page == null) {
            return;
        }
        if (this.publications == null) {
            this.publications = page;
            return;
        }
        this.publications.addAll(page);
    }

    @Override
    public PublicationList getPage(int pageIndex) {
        return source.getPublications(pageIndex);
    }

    public interface Listener {
        void onPublicationsLoaded(PublicationList publications);
        void onError(Exception e);
    }
}
