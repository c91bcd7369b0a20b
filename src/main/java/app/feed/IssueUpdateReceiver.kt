/*
 * Reacts to broadcasts about the issue shown in an issue details fragment. When a subclass
 * confirms that the broadcast targets that issue, it sets the issue's download state from the
 * subclass's status. If that status is PurchaseType.NULL, it passes the issue to a purchase-state
 * callback. Finally it asks the fragment to refresh.
 */
package app.feed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.archive2.IssueCallback
import app.archive2.IssueStatusManager
import app.archive2.PurchaseStateResolver
import app.transactions.TransactionStore
import app.config2.AppConfiguration
import app.issue.PurchaseType
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment
import com.ralsavia.reader.model.IssueModel

abstract class IssueUpdateReceiver(
    private val fragment: IssueDetailsFragment,
    private val configuration: AppConfiguration,
    private val purchasedTransactions: TransactionStore
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without extras, or ones that arrive while the fragment has no issue, are
        // ignored.
        val extras = intent.extras ?: return
        val model: IssueModel = fragment.issue ?: return
        if (isTarget(extras, model)) {
            model.downloadState = getStatus()
            if (model.downloadState == PurchaseType.NULL) {
                storeModel(model)
            }
            fragment.refreshIssueState()
        }
    }

    abstract fun isTarget(extras: Bundle, model: IssueModel): Boolean

    abstract fun getStatus(): PurchaseType

    private fun storeModel(model: IssueModel?) {
        val updater = createUpdater()
        updater.onIssueReady(model)
    }

    private fun createUpdater(): IssueCallback {
        // With purchasing enabled the issue goes to IssueStatusManager; otherwise a resolver is
        // built from the transactions stored at the time of the call.
        if (configuration.isPurchaseEnabled) {
            return IssueStatusManager()
        } else {
            val purchases = PurchasedTransactionList(purchasedTransactions.getTransactions())
            return PurchaseStateResolver(configuration, purchases)
        }
    }
}
