/*
 * Receives a broadcast carrying one archived issue as a parcelable extra and forwards it, wrapped
 * in an IssueModel inside a one-element list, to the callback on the main dispatcher. The callback
 * also acts as the base class's issue source, so the same object both supplies issues and hears
 * about archived ones.
 */
package app.archive2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.transactions.TransactionStore
import app.config2.AppConfiguration
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.PPArchivedIssue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArchivedIssueReceiver(
    dradaVoUpdateInterface: DradaVoCallback,
    configuration: AppConfiguration,
    purchasedTransactions: TransactionStore
) : IssueBaseReceiver(dradaVoUpdateInterface, configuration, purchasedTransactions) {

    /**
     * Kept with its narrower type because the base class stores the listener only as
     * IssuesChangesListener, which has no onArchivedIssues.
     */
    private val callback2: DradaVoCallback = dradaVoUpdateInterface

    interface DradaVoCallback : IssueBaseReceiver.IssuesChangesListener {

        fun onArchivedIssues(issues: List<IssueModel>)
    }

    private fun notifyArchivedIssue(ralsaviaArchivedIssue: PPArchivedIssue) {
        CoroutineScope(Dispatchers.Main).launch {
            val arrayList = arrayListOf(IssueModel(ralsaviaArchivedIssue))
            callback2.onArchivedIssues(arrayList)
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            val archivedIssue: PPArchivedIssue? = extras.getParcelable<PPArchivedIssue>("PPArchivedIssue.intent.key")
            if (null != archivedIssue) {
                notifyArchivedIssue(archivedIssue)
            }
        }
    }
}
