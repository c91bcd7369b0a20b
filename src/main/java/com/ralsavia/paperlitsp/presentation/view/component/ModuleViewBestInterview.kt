/*
 * Shows a horizontal strip of interview issues and always skips the first issue of the list it is
 * given. setBestInterviews copies the incoming list into a new BestInterviewData and refreshes an
 * existing adapter. loadData builds the recycler and click handlers and then shows the module.
 * Both paths go through hasValidData, which drops the first issue once per data object and
 * requires the remaining issues to be non-empty and to yield featured content. Tapping the header
 * or the read-all link opens a fragment that lists every remaining issue.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.archive2.FeaturedContentLinker

class ModuleViewBestInterview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseModuleView(R.layout.template6_best_interview, context, attrs, defStyleAttr) {

    class BestInterviewData(
        val issues: MutableList<IssueModel>,
    ) {
        /**
         * Guards the one-time removal of the first issue, so repeated validity checks on the same
         * data never drop a second one.
         */
        var firstDropped = false
    }

    private fun hasValidData(): Boolean {
        /**
         * Order matters: hasMoreAfterFirst removes the first issue before hasItems runs; the first
         * issue is dropped from mData only once.
         */
        return mData != null && hasMoreAfterFirst() && hasItems()
    }

    private fun hasItems(): Boolean {
        val mockLinker = FeaturedContentLinker()
        // The module shows only if the linker finds at least one featured item among the remaining
        // issues.
        return mockLinker
            .collectFeaturedContent((mData as BestInterviewData?)?.issues!!)
            .isNotEmpty()
    }

    private fun openAllInterviews() {
        mActivity?.supportFragmentManager?.let { fragmentManager ->
            BestInterviewListFragment().apply {
                arguments = Bundle().apply {
                    // The fragment receives a new list holding the remaining issues under this
                    // key, not the list the module keeps.
                    putParcelableArrayList(
                        "paperlitsp.issuemodel.list",
                        ArrayList<IssueModel>().apply {
                            addAll((mData as BestInterviewData?)?.issues!!)
                        },
                    )
                }
                show(fragmentManager)
            }
        }
    }

    // Drops the first issue and reports whether any issues remain
    private fun hasMoreAfterFirst(): Boolean {
        val data = mData as BestInterviewData?
        if (data != null && !data.firstDropped) {
            data.issues.removeFirstOrNull()
            data.firstDropped = true
        }
        // With one issue, e.g. [a], removal leaves an empty list and the module hides; an empty
        // list hides it too.
        return (mData as BestInterviewData?)?.issues?.isNotEmpty() ?: false
    }

    private fun setupRecycler() {
        // A grid with one span laid out horizontally gives a single row that scrolls sideways.
        val manager: LinearLayoutManager = GridLayoutManager(context, 1)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view_best_interviews)!!
        recyclerView.layoutManager = manager

        val adapter =
            BestInterviewsAdapter(mActivity, (mData as BestInterviewData?)?.issues!!)
        recyclerView.adapter = adapter
    }

    private fun setupClickListeners() {
        findViewById<LinearLayout>(R.id.best_interview_header_container)!!
            .setOnClickListener { openAllInterviews() }

        findViewById<PPTextView>(R.id.best_interview_read_all)!!
            .setOnClickListener { openAllInterviews() }
    }

    override fun loadData() {
        if (hasValidData()) {
            setupRecycler()
            setupClickListeners()
            showContent()
        } else {
            hide()
        }
    }

    override val moduleType: ModuleType get() {
        return ModuleType.BEST_INTERVIEW_MODULE
    }

    fun setBestInterviews(issues: List<IssueModel>?) {
        if (issues == null) {
            hide()
            return
        }

        // A new data object starts with firstDropped false, so each call drops the first issue of
        // its own copy: for [a, b, c] the module shows [b, c], and a later loadData keeps it at
        // [b, c].
        mData = BestInterviewData(ArrayList<IssueModel>().apply {
            addAll(issues)
        })
        if (hasValidData()) {
            val adapter =
                findViewById<RecyclerView>(R.id.recycler_view_best_interviews)!!.adapter as BestInterviewsAdapter?
            adapter?.updateIssues((mData as BestInterviewData?)?.issues!!)
        } else {
            hide()
        }
    }
}
