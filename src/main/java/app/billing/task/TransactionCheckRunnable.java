/*
 * Loads all of the user's purchases page by page with PaginatedApiCaller and passes the merged
 * list to the billing service for redemption. The callback gathers the pages, and completion or
 * error ends in a single notifyService call. service is package-private and is not set by the
 * constructor's own assignments. It must be non-null before run loads a page, through
 * BillingInjector.inject in the constructor or through ServiceInjector.
 */
package app.billing.task;

import android.content.Context;
import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.PPJsonDataObject;

import api.ApiService;
import api.PaginatedApiCaller;

import app.billing.di.BillingInjector;
import app.billing2.BillingBinder;
import threading.Executor;
import app.pageloader.PageLoadCallback;

/**
 * Loads the purchased transactions page by page and reports them to the billing service.
 */
public class TransactionCheckRunnable implements Runnable {
	
	ApiService service;
	private final Context context;
	Executor listener;
	private final BillingBinder binder;

	public TransactionCheckRunnable(Context context, Binder binder) {
		this.context = context;
		this.binder = (BillingBinder) binder;
		BillingInjector.inject(this);
	}

	private void notifyService(boolean success, PurchasedTransactionList transactions, String errorMsg) {
		BillingSPService b = binder.getService();
		if (b == null) {
			return;
		}
		// Step 3 of the restore is marked with the outcome before redeeming. The issue id passed
		// is null, where CheckTask passes one issue's id.
		b.markRestoreStepDone(3, success);
		b.redeemProduct(success, transactions, errorMsg, null);
	}
	
	private void startRequest() {
		CheckCallback callback = new CheckCallback();
		PaginatedApiCaller caller = new PaginatedApiCaller(callback);
		caller.start();
	}
	
	@Override
	public void run() {
		startRequest();
	}

	private class CheckCallback implements PageLoadCallback {

		/**
		 * The first page object becomes this list and later pages are added into it. It stays null
		 * until a page arrives, so an early error reports a null list.
		 */
		private PurchasedTransactionList purchases;

		@Override
		public void onPageLoaded(PPJsonDataObject pageBlock, int pageNumber, int received, int total) {
			mergeItems((PurchasedTransactionList) pageBlock, pageNumber, received, total);
		}


		@Override
		public void onError(Exception e) {
			String errorMsg = e.getMessage();
			notifyService(false, purchases, errorMsg);
		}

		@Override
		public void onComplete() {
			notifyService(true, purchases, null);
		}

		public void mergeItems(PurchasedTransactionList pageBlock, int pageNumber, int received, int total) {
			if (purchases == null) {
				purchases = pageBlock;
			} else {
				purchases.addTransactions(pageBlock);
			}
		}

		@Override
		public PurchasedTransactionList getPage(int pageId) {
			return service.getPurchases(context, pageId);
		}
	}
}
