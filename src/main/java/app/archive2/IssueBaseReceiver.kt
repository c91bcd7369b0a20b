/*
 * Base broadcast receiver that reads the current issue list from its listener and builds purchase
 * state from stored transactions. Subclasses read archivedIssues for the filtered subset, or
 * transactionLoader for a PurchaseStateResolver already refreshed against the full list and that
 * subset.
 */
package app.archive2

import android.content.BroadcastReceiver
import app.transactions.TransactionStore
import app.config2.AppConfiguration
import app.issue.PurchaseType
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.reader.model.IssueModel

abstract class IssueBaseReceiver(
    issuesChangesInterface: IssuesChangesListener,
    private val configuration: AppConfiguration,
    private val purchasedTransactions: TransactionStore,
) : BroadcastReceiver() {

    private val callback: IssuesChangesListener = issuesChangesInterface

    interface IssuesChangesListener {

        fun getIssues(): List<IssueModel?>
    }

    /**
     * Recomputed on every read: it fetches the listener's issues again, drops nulls and keeps only
     * those whose download state equals PurchaseType.ARCHIVED.
     */
    protected val archivedIssues: List<IssueModel>
        protected get() {
            val issues = callback.getIssues()
            val result: MutableList<IssueModel> = mutableListOf()
            for (issue in issues) {
                if (issue != null && PurchaseType.ARCHIVED == issue.getDownloadState()) {
                    result.add(issue)
                }
            }
            return result
        }

    protected val transactionLoader: PurchaseStateResolver
        protected get()    {
            val issues = archivedIssues
            return createTransactionLoader(issues)
        }

    /**
     * Each call builds a new resolver from the store's current transactions; refresh gets the
     * unfiltered list, nulls included, alongside the archived subset.
     */
    protected fun createTransactionLoader(archivedIssues: List<IssueModel>): PurchaseStateResolver {
        val transactionList: PurchasedTransactionList = PurchasedTransactionList(purchasedTransactions.getPurchasedTransactions())
        val loader: PurchaseStateResolver =
            PurchaseStateResolver(configuration, transactionList)
        loader.refresh(callback.getIssues(), archivedIssues)
        return loader
    }
}
