package app.home3

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitsp.model.PublicationModel
import com.ralsavia.paperlitcore.domain.Publication
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import logging.Logger
import app.config2.AppConfiguration
import app.config2.Channel
import app.home.HomeTab
import app.catalog.PublicationCategoryList
import app.catalog.PublicationList
import app.cydenex.template.CydenexViewFactory
import app.cydenex.template.StoreView
import app.archive4.HomePagerAdapter

/**
 * Holds one selected index per HomeTab. pageType decides which list and which index the bar shows,
 * so switching tabs keeps each tab's selection.
 */
class NativeHomeSelectionPresenter(
    private val selectionBar: NativeHomeSelectionBar?,
    appConfig: AppConfiguration?,
    private val activity: PPNativeHomeActivity?,
    private val pageFilter: CydenexViewFactory?,
    private val channelListener: HomePagerAdapter?,
    selectedPageType: HomeTab
) :
    StoreView {
    private var selectedCydenexPosition = 0
    private var selectedHomeFeedPosition = 0
    private var pageType: HomeTab = selectedPageType
    private val cydenexPublications = PublicationList()
    /**
     * Only enabled headers are kept, taken once at construction.
     */
    private val homeFeedChannels = ArrayList(appConfig?.headers?.filterIsInstance<Channel>()?.filter { channel ->
        channel.isEnabled()
    } ?: emptyList())
    private var pendingListener: Action? = null

    /**
     * The !! throws when the activity or its pager adapter is null.
     */
    constructor(activity: PPNativeHomeActivity?) : this(
        activity?.findSelectionBar(),
        activity?.appConfiguration,
        activity,
        activity?.viewFactory,
        activity?.homePagerAdapter,
        activity?.homePagerAdapter!!.getTabType(0)
    )

    private fun resetSelection() {
        selectionBar?.clearSelection()
    }

    fun restoreSelection(pageType: HomeTab, selectedPositions: IntArray) {
        Logger.debug("")

        this.pageType = pageType

        // Expects at least two entries, ordered cydenex then home feed, as getSelectedPositions
        // returns them.
        selectedCydenexPosition = selectedPositions[0]
        selectedHomeFeedPosition = selectedPositions[1]
        refreshAll()
        scrollToSelected()
        showSelectedPosition()
    }

    private fun showSelectedPosition() {
        Logger.debug("")

        val position = selectedPosition
        selectionBar?.updateNavButtons(position)
    }

    private fun applySelectedItem() {
        val position = selectedPosition
        selectionBar?.setSelectedItem(position)
    }

    private fun updateVisibility() {
        Logger.debug("")
        val visibility: Int = when (pageType) {
            HomeTab.CYDENEX -> {
                cydenexVisibility()
            }
            HomeTab.HOME_FEED -> {
                homeFeedVisibility()
            }
        }
        // Registered before the visibility change so the next layout pass fires it. It removes
        // itself, so it runs once, shows the position and runs the pending action once.
        selectionBar?.let { selectionBar ->
            selectionBar.viewTreeObserver?.let { vto ->
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        selectionBar.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        activity?.runOnUiThread { showSelectedPosition() }

                        pendingListener?.run()
                        pendingListener = null
                    }
                })
            }
        }
        selectionBar?.visibility = visibility
    }

    private fun createPublicationItem(model: PublicationModel, clickedPosition: Int): NativeHomeSelectionBar.SelectionItem? {
        val title = model.publicationName
        // Publications without a name get no bar item. clickedPosition is still the list index, so
        // bar and list indexes differ after a skipped entry.
        return if (title != null) NativeHomeSelectionBar.SelectionItem(
            title
        ) { view: View? ->
            selectedCydenexPosition = clickedPosition
            resetSelection()
            showSelectedPosition()
            broadcastPublicationSelected(model)
        } else null
    }

    private fun createChannelItem(channel: Channel, clickedPosition: Int): NativeHomeSelectionBar.SelectionItem {
        return NativeHomeSelectionBar.SelectionItem(channel.getTitle()) { view: View? ->
            selectedHomeFeedPosition = clickedPosition
            resetSelection()
            showSelectedPosition()
            channelListener?.selectChannel(channel.getId())
        }
    }

    private fun broadcastPublicationSelected(publication: PublicationModel) {
        val intent = Intent("PublicationSelectionFragment.publicationSelectedAction")
        intent.putExtra("publicationModel", publication)
        activity?.let { act -> LocalBroadcastManager.getInstance(act).sendBroadcast(intent) }
    }

    fun setPendingListener(listener: Action?) {
        pendingListener = listener
    }

    private fun scrollToSelected() {
        selectionBar?.clickItem(selectedPosition)
    }

    private fun populateItems() {
        selectionBar?.clearItems()
        val items = currentItems
        if (!items.isEmpty()) {
            var i = 0
            val cnt = items.size
            while (i < cnt) {
                val item: NativeHomeSelectionBar.SelectionItem? = when (pageType) {
                    HomeTab.CYDENEX -> {
                        createPublicationItem(PublicationModel(items[i] as Publication), i)
                    }
                    HomeTab.HOME_FEED -> {
                        createChannelItem(items[i] as Channel, i)
                    }
                }
                if (item != null) selectionBar?.addItem(item)
                i++
            }
        }
    }

    private fun cydenexVisibility(): Int {
        // Shown only with at least two publications and a clickable filter. The !! throws if the
        // activity or its homeMode is null.
        return if (cydenexPublications.size() > 1 && pageFilter?.isClickable(activity?.homeMode!!) == true) View.VISIBLE else View.GONE
    }

    private val selectedPosition: Int
        get() {
            return when (pageType) {
                HomeTab.CYDENEX -> {
                    selectedCydenexPosition
                }
                HomeTab.HOME_FEED -> {
                    selectedHomeFeedPosition
                }
            }
        }

    private val currentItems: ArrayList<*>
        get() {
            return when (pageType) {
                HomeTab.CYDENEX -> {
                    cydenexPublications.publications
                }
                HomeTab.HOME_FEED -> {
                    homeFeedChannels
                }
            }
        }

    private fun homeFeedVisibility(): Int {
        // The list already holds only enabled channels, so this amounts to requiring two or more.
        if (homeFeedChannels.size > 1) {
            var cnt = 0
            for (channel in homeFeedChannels) {
                if (channel.isEnabled()) {
                    cnt++
                    if (cnt >= 2) {
                        return View.VISIBLE
                    }
                }
            }
        }
        return View.GONE
    }

    private fun indexOfChannel(channelId: Int): Int {
        for (i in homeFeedChannels.indices) {
            if (homeFeedChannels[i].getId() == channelId) {
                return i
            }
        }
        // An unknown id falls back to the first channel. The bar is not redrawn here.
        return 0
    }

    fun getSelectedPositions(): IntArray {
        return intArrayOf(selectedCydenexPosition, selectedHomeFeedPosition)
    }

    fun getPageType(): HomeTab {
        return pageType
    }

    fun setPageType(pageType: HomeTab) {
        Logger.debug("")

        if (this.pageType != pageType) {
            this.pageType = pageType
            refreshAll()
        }
    }

    fun clearPendingListener() {
        pendingListener = null
    }

    override fun openCheckout(publications: PublicationList?, productUrl: String?, categories: PublicationCategoryList?) {
        publications?.let {
            cydenexPublications.publications.clear()
            cydenexPublications.addAll(it)
            // indexOf yields -1 when productUrl is not among the urls, leaving no valid selection.
            selectedCydenexPosition = it.publicationIds.indexOf(productUrl)
        }
        refreshAll()
    }

    /**
     * Items must exist before the selection is applied. Visibility goes last because it arms the
     * layout listener.
     */
    private fun refreshAll() {
        populateItems()
        applySelectedItem()
        updateVisibility()
    }

    fun selectHomeFeedChannel(channelId: Int) {
        Logger.debug("")
        selectedHomeFeedPosition = indexOfChannel(channelId)
    }

    override fun showMessage(message: String?) {
        // Any message also releases the pending action, once, just like the layout path.
        pendingListener?.run()
        pendingListener = null
    }
}
