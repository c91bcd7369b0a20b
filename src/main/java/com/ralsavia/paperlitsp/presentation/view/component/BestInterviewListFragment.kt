/*
 * Shows a full-screen grid of the issues passed in the fragment arguments, and closes itself when
 * none of them carries featured content. onCreate reads the parcelable list stored under the
 * "paperlitsp.issuemodel.list" key. Once the view exists, onActivityCreated converts that list
 * with AppGraph and checks it with FeaturedContentLinker. It then wires the RecyclerView grid and
 * the search button.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import com.ralsavia.reader.model.IssueModel
import com.tecnichenuove.elettro.R
import app.archive2.FeaturedContentLinker
import graph.AppGraph
import app.home2.NavigationHub
import navigation.Navigator
import javax.inject.Inject

/**
 * Full screen list of the best interviews of the given [issueList].
 * <p>The fragment closes itself when none of the issues has featured content.</p>
 */
class BestInterviewListFragment : FullscreenOverlayFragment() {

    /**
     * Stays null when the fragment has no arguments or no list under the key, and then
     * onActivityCreated builds nothing.
     */
    private var issueList: ArrayList<IssueModel>? = null

    @Inject
    lateinit var apiService: ApiService

    @Inject
    lateinit var navigator: Navigator

    override fun getLayoutResId(): Int =
        R.layout.template6_best_interview_list
    override fun getCloseButtonId(): Int =
        R.id.template6_best_interview_back_icon

    override fun getFragmentTag(): String =
        "Template6BestInterviewListFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationHub.routeBestInterviewListView(this)

        issueList = arguments?.getParcelableArrayList("paperlitsp.issuemodel.list")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        issueList?.let { issueList ->
            val issueCollection = AppGraph.toList(issueList)
            // A null conversion leaves the view empty without closing the fragment, unlike the
            // empty featured case below.
            if (issueCollection == null) return

            // The featured collection only decides whether to close; the adapter below still
            // receives the whole issueCollection.
            val featuredCollection = FeaturedContentLinker().collectFeaturedContent(issueCollection)
            if (featuredCollection.isEmpty()) {
                closeFragment()
                return
            }

            val layoutManager = GridLayoutManager(context, getSpanCount())
            layoutManager.orientation = RecyclerView.VERTICAL
            // requireView() has a view to return here because onActivityCreated runs after the
            // fragment's view is created.
            requireView().findViewById<RecyclerView>(R.id.recycler_view_best_interviews)!!.let { recycler ->
                run {
                    recycler.layoutManager = layoutManager
                    recycler.adapter = BestInterviewsAdapter(
                        activity,
                        issueCollection
                    )
                }
            }

            requireView().findViewById<ImageView>(R.id.search_btn)!!.let { search ->
                run {
                    search.setOnClickListener {
                        navigator.openSearch(activity)
                    }
                }
            }
        }
    }

    companion object
}
