/*
 * Contract for a Runnable that loads one article from a label request and ids, reporting either a
 * PurchaseList or a BillingError to a callback.
 */
package app.reader2;

import app.catalog.PurchaseList;
import errors.BillingError;
import pagelabel.LabelType;

public interface ArticleInteractor extends Runnable {
	void loadArticle(LabelType articleRequest, String sectionId, String articleId, String subscriptionId, ArticleInteractorCallback callback);

	interface ArticleInteractorCallback {
		void onArticle(PurchaseList article);
		void onError(BillingError error);
	}
}
