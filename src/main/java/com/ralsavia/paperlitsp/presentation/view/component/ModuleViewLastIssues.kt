/*
 * Horizontal module that lists the issues after the latest one in a single-row RecyclerView, and
 * opens a full-screen issue view from its header or its read-all text. setIssues stores a copy of
 * the collection in mData and refreshes any adapter already attached. loadData builds the list and
 * the click handlers from the same mData. Both methods hide the module when fewer than two issues
 * are present.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class ModuleViewLastIssues @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseModuleView(R.layout.template6_last_issues, context, attrs, defStyleAttr) {

    /**
     * Nullable because the layout may hold no such list; every use goes through a safe call.
     */
    private val recyclerView: RecyclerView? = findViewById(R.id.recycler_view_last_issues)

    override val moduleType: ModuleType
        get() = ModuleType.LAST_ISSUE_MODULE

    /**
     * The issues collection without the latest one, or null when there is no other issue.
     */
    private val subIssuesList: List<IssueModel>?
        get() {
            // A collection of one issue gives null, and three issues give the second and third;
            // the first element is always dropped as the latest.
            val subIssues = (mData as LastIssueData?)?.issueCollection
            if (subIssues.isNullOrEmpty()) return null

            // subList is a view over the stored list, so callers copy it with toMutableList before
            // handing it to the adapter.
            val withoutLatest = subIssues.subList(1, subIssues.size)
            val subSubIssues = if (withoutLatest.size > 5) {
                withoutLatest.subList(0, 4)
            } else {
                withoutLatest
            }
            return if (subSubIssues.isEmpty()) null else withoutLatest
        }

    override fun loadData() {
        val items = subIssuesList
        if (items.isNullOrEmpty()) {
            hide()
            return
        }

        setupList(items)
        bindClicks()
        showContent()
    }

    private fun setupList(data: List<IssueModel>) {
        val layoutManager = GridLayoutManager(context, 1)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        mActivity?.let { activity ->
            recyclerView?.layoutManager = layoutManager
            // Without an attached activity no layout manager or adapter is set, so a later
            // setIssues finds no adapter to update.
            recyclerView?.adapter = ContentView(activity, data.toMutableList())
        }
    }

    private fun bindClicks() {
        findViewById<LinearLayout>(R.id.last_issues_header_container)!!.setOnClickListener {
            openFullscreenIssue()
        }
        findViewById<PPTextView>(R.id.last_issues_read_all)!!.setOnClickListener {
            openFullscreenIssue()
        }
    }

    private fun openFullscreenIssue() {
        val fm = mActivity?.supportFragmentManager ?: return
        // The first issue's publicationId selects the publication the full-screen view opens.
        val publicationId = (mData as LastIssueData?)?.issueCollection?.get(0)?.publicationId
        val fragment = FullscreenIssueFragment.newInstance(
            mActivity!!,
            publicationId
        )
        // Replaces whatever is in the activity's full-screen overlay container, sliding in from
        // the right with no exit animation.
        fm.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right, 0)
            .replace(R.id.native_home_activity_fullscreen_overlay_content, fragment, "")
            .commit()
    }

    /**
     * The data that models the view state.
     * @param issueCollection the collection of issues to display
     */
    data class LastIssueData(
        val issueCollection: List<IssueModel>?
    )

    /**
     * Set the [IssueModel] collection for this component. this may contain also the latest
     * that will be removed before building the view.
     * @param issueCollection the collection of issues to display. May be null.
     */
    fun setIssues(issueCollection: List<IssueModel>?) {
        if (issueCollection == null) {
            hide()
            return
        }

        /**
         * Copying into a new ArrayList keeps mData apart from later changes to the caller's list.
         */
        val issueList = ArrayList<IssueModel>()
        issueList.addAll(issueCollection)

        this.mData = LastIssueData(issueList)
        val items = subIssuesList
        if (items.isNullOrEmpty()) {
            hide()
            return
        }

        /**
         * With no adapter attached yet, nothing is redrawn until loadData runs.
         */
        val adapter: ContentView? = recyclerView?.adapter as ContentView?
        adapter?.updateIssues(items.toMutableList())
    }
}
