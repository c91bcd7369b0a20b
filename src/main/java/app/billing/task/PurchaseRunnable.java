/*
 * Restores all purchases by loading them page by page through PaginatedApiCaller. The inner
 * callback fetches each page from the API service and merges it into one list. After each page,
 * progress goes to the optional BillingListener. On completion or error, the merged list and a
 * status go to the billing service's restore handler before the listener is told. run does nothing
 * except start the caller.
 */
package app.billing.task;

import android.app.Activity;
import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.PPJsonDataObject;

import api.ApiException;
import api.ApiService;
import api.PaginatedApiCaller;

import app.billing2.BillingBinder;
import app.billing2.BillingListener;
import app.pageloader.PageLoadCallback;

/**
 * Fetches all the purchases
 */
public class PurchaseRunnable implements Runnable {
	
	private final BillingBinder binder;
	private final Activity activity;
	private final ApiService service;
	private final BillingListener listener;

	public PurchaseRunnable(Activity activity, ApiService service, Binder binder, BillingListener listener) {
		this.activity = activity;
		this.service = service;
		this.binder = (BillingBinder) binder;
		this.listener = listener;
	}

	private void notifyService(TransactionResult r) {
		BillingSPService b = binder.getService();
		// When the binder has no service the result is dropped, but the callback still notifies
		// the listener afterwards.
		if (b == null) {
			return;
		}
		b.handleRestoreResult(r);
	}
	
	private void startRequest() {
		PurchaseCallback pageLoadCallback = new PurchaseCallback(activity);
		PaginatedApiCaller caller = new PaginatedApiCaller(pageLoadCallback);
		caller.start();
	}
	
	@Override
	public void run() {
		startRequest();
	}
	
	private class PurchaseCallback implements PageLoadCallback {

		private final Activity activity;
		/**
		 * The first page object itself becomes this list and later pages are added into it. It
		 * stays null until a page arrives, so an error before the first page reports a null list.
		 */
		private PurchasedTransactionList purchases;

		PurchaseCallback(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onPageLoaded(PPJsonDataObject pageBlock, int pageNumber, int received, int total) {
			mergeItems((PurchasedTransactionList) pageBlock, pageNumber, received, total);
		}


		@Override
		public void onError(Exception e) {
			String errorMsg = e.getMessage();
			ApiResponseStatus status = new ApiResponseStatus(false, errorMsg);
			notifyService(new TransactionResult(purchases, status));
			if (PurchaseRunnable.this.listener != null) {
				PurchaseRunnable.this.listener.onError(errorMsg);
			}
		}

		@Override
		public void onComplete() {
			ApiResponseStatus status = new ApiResponseStatus(true, null);
			notifyService(new TransactionResult(purchases, status));
			if (PurchaseRunnable.this.listener != null) {
				PurchaseRunnable.this.listener.onComplete();
			}
		}

		public void mergeItems(PurchasedTransactionList pageBlock, int pageNumber, int received, int total) {
			// For example, with pages of 20 and 15 items, the first page becomes purchases and the
			// second is added to it. onProgress passes on received and total exactly as the caller
			// supplied them.
			if (purchases == null) {
				purchases = pageBlock;
			} else {
				purchases.addTransactions(pageBlock);
			}
			if (PurchaseRunnable.this.listener != null) {
				PurchaseRunnable.this.listener.onProgress(received, total);
			}
		}

		@Override
		public PurchasedTransactionList getPage(int pageId) throws ApiException {
			return service.restorePurchases(activity, pageId);
		}
	}
}
