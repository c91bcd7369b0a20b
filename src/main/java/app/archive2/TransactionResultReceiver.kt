/*
 * Reacts to billing result broadcasts by recomputing purchase state for the current issues and
 * reporting the issues whose state changed to its callback.
 */
package app.archive2

import android.content.Context
import android.content.Intent
import app.transactions.TransactionStore
import app.config2.AppConfiguration
import com.ralsavia.reader.model.IssueModel

internal class TransactionResultReceiver(
    updateInterface: TransactionUpdateCallback,
    configuration: AppConfiguration,
    purchasedTransactions: TransactionStore
) : IssueBaseReceiver(updateInterface, configuration, purchasedTransactions) {

    private val callback3: TransactionUpdateCallback = updateInterface

    internal interface TransactionUpdateCallback : IssueBaseReceiver.IssuesChangesListener {

        fun onTransactionIssuesChanged(issues: List<IssueModel>)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only intents with this boolean extra set to true go on; a missing extra counts as false.
        if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
            return
        }
        val loader: PurchaseStateResolver = transactionLoader
        // filterIsInstance drops nulls, and the callback fires only for a non-empty result.
        val changedIssues: List<IssueModel> = loader.getChangedIssues().filterIsInstance<IssueModel>()
        if (changedIssues.isNotEmpty()) {
            callback3.onTransactionIssuesChanged(changedIssues)
        }
    }
}
