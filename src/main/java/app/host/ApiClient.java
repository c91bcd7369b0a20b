package app.host;

import android.graphics.Bitmap;

import app.catalog.IssueList;

/**
 * The remote calls that fetch single resources for the reader and the configuration: a gallery's
 * address, one page image and one issue of a publication. The app's API service implements it.
 */
public interface ApiClient {

    /**
     * Told the gallery's address and name once the gallery request ends; both are null when it
     * failed.
     */
    interface DownloadCallback {
        void onResult(String url, String name);
    }

    /**
     * Told the page image once loaded, or that there is none.
     */
    interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onMissing();
    }

    /**
     * Requests the gallery of the id in the background; the callback runs on the worker thread.
     */
    void loadGallery(String galleryId, DownloadCallback callback);

    /**
     * Loads the image of one page of an issue in the background.
     */
    void loadPageImage(String issueId, String publicationId, int pageNumber, BitmapCallback callback);

    /**
     * Requests a single issue of a publication.
     */
    IssueList getPublicationIssue(String publicationId, String issueId);
}
