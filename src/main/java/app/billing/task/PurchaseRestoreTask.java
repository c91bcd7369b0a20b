/*
 * Fetches purchase details for one issue in the background, keyed by its read date and variant id.
 * It wraps the list and a success or error status in a TransactionResult named by the issue's
 * table-of-contents URL. On the main thread the result goes first to the billing service and then
 * to the listener, after which the task no longer holds the service.
 */
package app.billing.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import api.ApiService;

//Async task to perform requestConsumptionIssueTransactions
public class PurchaseRestoreTask extends AsyncTask<Void, Void, TransactionResult> {

	private final IssueModel issue;
	private BillingSPService billingService;
	private final ApiService service;
	private PurchaseResultListener listener;

	public PurchaseRestoreTask(PurchaseResultListener listener, ApiService service, BillingSPService billingService, IssueModel issue) {
		this.listener = listener;
		this.service = service;
		this.billingService = billingService;
		this.issue = issue;
	}    			

	private PurchasedTransactionList fetchTransactions() {
		Context applicationContext = billingService.getApplicationContext();
		String readDate = issue.getReadDate();
		String variantId = issue.getVariantId();
		return service.getPurchaseDetail(applicationContext, readDate, variantId);
	}

	private void notifyService(TransactionResult r) {
		// billingService is set to null at the end of onPostExecute, so this check also covers a
		// later call.
		if (billingService != null){
			billingService.handleResult(r);
		}
	}

	private void notifyListener(TransactionResult r) {
		if (listener != null) {
			listener.onResult(r);
		}
	}

	@Override
	protected TransactionResult doInBackground(Void... params) {
		PurchasedTransactionList transactionList = null;
		// success starts true and only the catch clears it, so a fetch that returns null still
		// counts as a success, with a null list.
		boolean success = true;
		String errorMsg = null;

		try {
			transactionList = fetchTransactions();
		} catch (Exception e) {
			Log.e("Ralsavia", "BillingService.requestConsumptionIssueTransactions - " + e.getMessage());
			success = false;
			errorMsg = e.getMessage();
		}

		// The key is set from the table-of-contents URL whether or not the fetch failed.
		String keyMagazineCydenex = issue.getTableOfContentsUrl();
		ApiResponseStatus status = new ApiResponseStatus(success, errorMsg);
		TransactionResult r = new TransactionResult(keyMagazineCydenex, transactionList, status);

		return r;
	}

	@Override
	protected void onPostExecute(TransactionResult r) {
		notifyService(r);
		notifyListener(r);
		billingService = null;
	}
}
