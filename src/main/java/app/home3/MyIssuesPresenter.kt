/*
 * Loads issues through the injected ContentsInteractor, keeps them in the issues field, sorts them
 * by publicationUrl in the selected order and passes them to MyIssuesFragment. Load callbacks go
 * to updateIssues, which replaces the stored list and reapplies the current order. A failed or
 * null load shows an error instead. setMyIssuesFragment must be called before any load result or
 * reorder arrives, because the fragment field is lateinit.
 */
package app.home3

import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment
import com.ralsavia.reader.model.IssueModel
import com.tecnichenuove.elettro.R
import app.reader2.ContentsInteractor
import logging.Logger
import javax.inject.Inject
import errors.BillingError
import app.home2.NavigationHub
import app.archive2.IssueStatusManager

class MyIssuesPresenter {
    @Inject
    lateinit var getMyIssuesListUseCase: ContentsInteractor
    @Inject
    lateinit var issueStatusUpdater: IssueStatusManager

    private lateinit var myIssuesFragment: MyIssuesFragment
    private var issues: MutableList<IssueModel>? = null
    /**
     * Starts as A_Z and stays the same across loads, because updateIssues reapplies whatever order
     * this holds.
     */
    private var issuesOrder: IssuesOrder = IssuesOrder.A_Z

    init {
        // Registers this instance with NavigationHub during construction, before
        // setMyIssuesFragment can have been called.
        NavigationHub.routeMyIssuesPresenter(this)
    }

    /**
     * Each constant supplies the string resource used as its label.
     */
    enum class IssuesOrder {
        A_Z {
            override val titleResId: Int
                get() = R.string.sp_my_issues_sort_a_z
        },
        Z_A {
            override val titleResId: Int
                get() = R.string.sp_my_issues_sort_z_a
        };

        abstract val titleResId: Int
    }

    /**
     * Sorts the stored list by publicationUrl into a new list (a load result arrives on a worker
     * thread while the spinner's selection arrives on the main one, so the list is not sorted in place), refreshes issue statuses, then shows it.
     * It runs both for a user reorder and after each load, so the chosen order survives reloads.
     */
    fun setIssuesOrder(issuesOrder: IssuesOrder) {
        this.issuesOrder = issuesOrder
        when (this.issuesOrder) {
            IssuesOrder.A_Z -> {
                val issuesToOrder = issues
                // Empty and single-item lists are left unsorted. A null list stays null and
                // reaches showIssues as null.
                if (issuesToOrder != null && issuesToOrder.size > 1) {
                    issues = issuesToOrder.sortedWith(AscendingIssueComparator()).toMutableList()
                }
            }
            IssuesOrder.Z_A -> {
                val issuesToOrder = issues
                if (issuesToOrder != null && issuesToOrder.size > 1) {
                    issues = issuesToOrder.sortedWith(DescendingIssueComparator()).toMutableList()
                }
            }
        }
        // The status refresh runs only when a list exists, and it always receives an empty list as
        // its second argument.
        issues?.let {
            issueStatusUpdater.refresh(
                it,
                emptyList<IssueModel>()
            )
        }
        myIssuesFragment.showIssues(issues)
    }

    private fun updateIssues(issues: List<IssueModel>?) {
        // Null comes from onError or from onContents delivering null. In both cases the previously
        // stored list stays unchanged and only the error is shown.
        if (issues != null) {
            this.issues = issues.toMutableList()
            setIssuesOrder(issuesOrder)
        } else {
            myIssuesFragment.showError()
        }
    }

    fun loadIssues() {
        // Results never return here; they arrive later through loadListener.
        getMyIssuesListUseCase.loadContents(loadListener)
    }

    fun setMyIssuesFragment(fragment: MyIssuesFragment) {
        this.myIssuesFragment = fragment
    }

    private val loadListener: ContentsInteractor.ContentsInteractorCallback =
        object : ContentsInteractor.ContentsInteractorCallback {
            override fun onContents(contents: List<*>?) {
                Logger.debug("MyIssuesPresenter - my issues list loaded - $contents")
                updateIssues(contents as List<IssueModel>?)
            }

            override fun onError(error: BillingError?) {
                Logger.debug("MyIssuesPresenter - error")
                updateIssues(null)
            }
        }

    /**
     * compareValues ranks null below any string, so swapping its arguments puts null URLs last,
     * for example "b", "a", null.
     */
    class DescendingIssueComparator : Comparator<IssueModel> {
        override fun compare(lhs: IssueModel, rhs: IssueModel): Int {
            val lhsName = lhs.publicationUrl
            val rhsName = rhs.publicationUrl
            return compareValues(rhsName, lhsName)
        }
    }

    /**
     * Ascending order with null URLs first, for example null, "a", "b".
     */
    class AscendingIssueComparator : Comparator<IssueModel> {
        override fun compare(lhs: IssueModel, rhs: IssueModel): Int {
            val lhsName = lhs.publicationUrl
            val rhsName = rhs.publicationUrl
            return compareValues(lhsName, rhsName)
        }
    }
}
