/*
 * Shows the last-issues list full screen on top of the issue-selection screen it extends: the back
 * icon and the back key remove it, and the search button opens search. newInstance fills the
 * arguments the base reads, namely the publication id, layout template, tab title and style, and a
 * mono-publication flag. While its view exists, it listens for local purchase-completed broadcasts
 * through a PurchaseReceiver that gets this fragment as callback. After a purchase, the matching
 * issue is located, the adapter refreshed and the issue opened.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feed.TabbedFragment
import app.config2.ThemeResolver
import app.home3.PurchaseReceiver
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment
import com.ralsavia.reader.model.IssueModel
import com.tecnichenuove.elettro.R

class FullscreenIssueFragment : MainPublicationIssueSelectionFragment(), PurchaseReceiver.Callback {


    private var purchaseReceiver: PurchaseReceiver? = null


    companion object LastIssuesFactory {
        fun newInstance(
            context: Context,
            publicationId: String?
        ): FullscreenIssueFragment {
            val fragment = FullscreenIssueFragment()
            val args = Bundle()
            args.putString(
                "MainPublicationIssueSelectionFragment.publicationId",
                publicationId
            )
            // Template 6 is the last issues layout
            args.putInt("TemplatedFragment.selectedTemplate", 6)
            val resolver = ThemeResolver()
            // The value returned here serves both as the string resource id for the tab title and
            // as the input to mapStyle for the tab resource id.
            val mainPublicationLabelId = resolver.getMutedColor(context)
            args.putString(TabbedFragment.tabTitleKey, context.getString(mainPublicationLabelId))
            args.putInt("TabbedFragment.tabResourceId",
                resolver.mapStyle(mainPublicationLabelId)
            )
            args.putBoolean(
                "IssueDetailsFragment.isMonoPublication",
                true
            )
            fragment.arguments = args
            return fragment
        }
    }
    override fun findIssue(productId: String?, identifier: String?): IssueModel? {
        // Entries that are not IssueModel are skipped; the first match wins, and null is returned
        // when none matches.
        for (model in issues.filterIsInstance<IssueModel>()) {
            if (model.matchesIds(productId, identifier)) {
                return model
            }
        }
        return null
    }

    override fun openAfterPurchase(fragmentActivity: FragmentActivity?, model: IssueModel?) {
        model?.let { issue ->
            var issueIndex = 0
            // Unlike findIssue, this loop casts every entry, so the list must hold only IssueModel
            // items. It matches on the purchased issue's issueId and publicationId, refreshes the
            // whole adapter, opens the purchased model at 0 and stops at the first match.
            while (issueIndex < issues.size) {
                val tmpItem = issues.get(issueIndex) as IssueModel
                if (tmpItem.matchesIds(issue.issueId, issue.publicationId)) {
                    issues[issueIndex] = tmpItem
                    (issueAdapter as RecyclerView.Adapter<*>).notifyDataSetChanged()
                    navigator.openIssue(fragmentActivity, model, 0)
                    break
                }
                issueIndex++
            }
        }
    }

    protected fun closeFragment(){
        // Exit animation only; the removal commits asynchronously, and nothing happens when the
        // fragment has no activity.
        activity?.supportFragmentManager?.let {
            it.beginTransaction()
                ?.setCustomAnimations(0, R.anim.slide_out_to_right)
                ?.remove(this)
                ?.commit()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = super.onCreateView(inflater, container, savedInstanceState)?.apply {

            findViewById<ImageView>(R.id.template6_last_issues_back_icon)?.let {
                it.setOnClickListener {
                    closeFragment()
                }
            }

            // The root view must be focusable and focused to receive the back key; returning true
            // consumes it so the activity does not also handle it.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(View.OnKeyListener { _, keyCode, keyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeFragment()
                    return@OnKeyListener true
                }
                return@OnKeyListener false
            })

            findViewById<ImageView>(R.id.search_btn)?.apply {
                setOnClickListener {
                    navigator.showCydenexSearch(activity)
                }
            }
        }


        //----------------
        // Purchase
        //----------------
        val localBroadcastManager = activity?.let { activity -> LocalBroadcastManager.getInstance(activity) }

        // A new receiver is made on each view creation and unregistered in onDestroyView, so
        // registration follows the view's lifetime.
        purchaseReceiver = PurchaseReceiver(this, features, transactionStore)

        localBroadcastManager?.registerReceiver(purchaseReceiver!!, IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val localBroadcastManager = activity?.let { activity -> LocalBroadcastManager.getInstance(activity) }
        if(null != purchaseReceiver && null != localBroadcastManager)
            localBroadcastManager.unregisterReceiver(purchaseReceiver!!)
    }

}
