/*
 * Callback that receives one TransactionResult from a purchase restore task.
 */
package app.billing.task;

import com.ralsavia.billing.services.TransactionResult;

public interface PurchaseResultListener {
	
	void onResult(TransactionResult r);

}
