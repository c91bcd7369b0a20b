/*
 * Contract for a Runnable that loads billing information and modal information together, reporting
 * both in one success callback or an error.
 */
package app.reader2;

import app.catalog.BillingInfo;
import app.catalog.ModalInfo;
import errors.BillingError;

public interface IssueInteractor extends Runnable {
	void loadIssue(IssueInteractorCallback callback);

	interface IssueInteractorCallback{
		void onError(BillingError error);
		void onSuccess(BillingInfo issue, ModalInfo issueInfo);
	}
}
