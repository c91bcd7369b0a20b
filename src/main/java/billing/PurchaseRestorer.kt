package billing

import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.TransactionResult

/**
 * Reports purchase restoration results to the billing service.
 */
class PurchaseRestorer(private val service: BillingSPService?) {

    /**
     * Reports the given type as restored and notifies the service.
     */
    fun beginRestore(queryId: String?) {
        // The queryId is passed in the place of a type, and it is always reported as restored.
        service?.handleAndBroadcastResultWithType(queryId, true)
        // A finished restore is reported at once, before any purchase query result arrives.
        service?.onRestoreFinished(false)
    }

    fun onRestoreResult(
        typeToRestore: String,
        success: Boolean,
        transactionResult: TransactionResult
    ) {
        // On failure no type is marked, but the result is still handed to the service.
        if (success) {
            val hasPurchases: Boolean = transactionResult.hasPurchasedTransactions()
            service?.handleAndBroadcastResultWithType(typeToRestore, hasPurchases)
        }
        service?.handleTransactionResult(transactionResult)
    }
}
