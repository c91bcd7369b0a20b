/*
 * Contract for a Runnable that loads the feed list, optionally forcing a refresh, and reports
 * success, an empty result or an error.
 */
package app.reader2;

import app.catalog.FeedList;
import errors.BillingError;

public interface PublicationsInteractor extends Runnable {
	void loadPublications(PublicationsInteractorCallback callback, boolean forceRefresh);

	interface PublicationsInteractorCallback {
		void onSuccess(FeedList publications);
		void onError(BillingError error);
		void onEmpty();
	}
}
