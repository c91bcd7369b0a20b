/*
 * Contract for a Runnable that downloads one item by title, language, id and URL, optionally
 * forced, reporting success or a BillingError.
 */
package app.reader2;

import errors.BillingError;

public interface ContentDownloadInteractor extends Runnable {
	void loadContent(String title, String language, String contentId, String downloadUrl, ContentDownloadInteractorCallback callback, boolean forceDownload);

	interface ContentDownloadInteractorCallback {
		void onSuccess();
		void onError(BillingError error);
	}
}
