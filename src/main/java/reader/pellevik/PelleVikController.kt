/*
 * Loads issue details for a sample preview and passes the results to a PelleVikFragment. The
 * constructor registers the controller with NavigationHub and builds the single callback used for
 * every load. sampleIssue sends that callback to the use case, and the callback forwards the issue
 * or the page list to the fragment. The use case and the fragment are both lateinit, so they must
 * be set before sampleIssue is called and before any result arrives.
 */
package reader.pellevik

import errors.BillingError
import app.home2.NavigationHub
import app.issue.PurchaseType
import logging.Logger
import pellevik.PelleVik
import app.reader2.IssueDetailInteractor
import com.ralsavia.paperlitsp.presentation.view.fragment.pellevik.PelleVikFragment
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue

class PelleVikController {

    lateinit var getPelleVikUseCase: IssueDetailInteractor

    private val callback: IssueDetailInteractor.IssueDetailInteractorCallback
    private lateinit var pelleVikFragment: PelleVikFragment

    fun sampleIssue(issueModel: IssueModel){
        getPelleVikUseCase.loadIssueDetail(issueModel.thumbnailUrl,callback,issueModel)
    }

    fun setPelleVikFragment(fragment: PelleVikFragment) {
        this.pelleVikFragment = fragment
    }

    fun digiIssueSupported(issueModel: IssueModel): Boolean {
        return (!issueModel.downloadState.isDownloadable()) && (issueModel.downloadState != PurchaseType.CONSUMABLE)
    }


    init {
        // The hub receives this controller before callback is assigned.
        NavigationHub.routeDownloadPanel(this)
        callback = object : IssueDetailInteractor.IssueDetailInteractorCallback {
            override fun onIssue(ppIssue: PPIssue) {
                Logger.log("Digi content data loaded")
                Logger.log(ppIssue.toString())
                // This throws if setPelleVikFragment was never called before the result
                // arrived.
                pelleVikFragment.setIssue(ppIssue)
            }

            // Errors are only logged; the fragment is not told about them.
            override fun onError(error: BillingError?) {
                Logger.log("Digi content error")
            }

            override fun onPageList(pelleVikList: MutableList<*>) {
                Logger.log("Digi content loaded")
                Logger.log(pelleVikList.toString())
                // The cast is unchecked: elements are not checked here, so a wrong element type
                // fails later, when an element is read.
                pelleVikFragment.setPelleVikList(pelleVikList as List<PelleVik>)
            }
        }
    }
}
