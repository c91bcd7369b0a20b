/*
 * Runs one purchase lookup for a single issue off the main thread and hands the outcome to the
 * billing service reached through the bound binder. doInBackground calls checkTransactions, which
 * fetches through the API service and then reports through redeemProduct with the issue id,
 * whether the fetch succeeded or threw.
 */
package app.billing.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Binder;
import android.util.Log;

import app.billing2.BillingBinder;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import api.ApiService;

//Async checkTransactionResult		
public class CheckTask extends AsyncTask<Void, Void, Void> {

	private final Activity activity;
	private final ApiService service;
	private final String issueId;
	private final BillingBinder binder;
	
	public CheckTask(Activity activity, ApiService service, Binder binder, String issueId) {
		this.activity = activity;
		this.service = service;
		// The cast requires the passed Binder to be a BillingBinder; any other type throws
		// ClassCastException at construction.
		this.binder = (BillingBinder) binder;
		this.issueId = issueId;
	}

	private void reportResult(boolean success, PurchasedTransactionList transactions, String errorMsg) {
		binder.getService().redeemProduct(success, transactions, errorMsg, issueId);
	}
	
	private PurchasedTransactionList fetchTransactions() {
		return service.getPurchasesFor(activity, issueId);
	}

	private void checkTransactions() {
		// If the fetch throws, transactions stays null and errorMsg holds the exception message,
		// so the report carries success false and no list.
		PurchasedTransactionList transactions = null;
		boolean success;
		String errorMsg = null;
		try {
			transactions = fetchTransactions();
			success = true;
		} catch (Exception e) {
			Log.e("Ralsavia", "BillingService.checkTransactionResult - " + e.getMessage());
			success = false;
			errorMsg = e.getMessage();
		}
		reportResult(success, transactions, errorMsg);
	}

	@Override
	protected Void doInBackground(Void... params) {
		checkTransactions();
		return null;
	}
}
