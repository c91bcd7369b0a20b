/*
 * Contract for an executor-run download of publications; results come back as a first load with
 * categories, as later updates, or as an error.
 */
package app.reader2;

import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;
import errors.BillingError;

public interface ArticleDownloader extends Runnable {
    void download(DownloadCallback callback, boolean forceReload);

    interface DownloadCallback {
        void onLoaded(PublicationList publications, PublicationCategoryList categories);
        void onError(BillingError error);
        void onUpdated(PublicationList publications);
    }
}
