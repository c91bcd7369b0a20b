/*
 * Decides which home tabs exist from two flags, one for detail and one for the home feed. The tab
 * name list is built once at construction and the same list is returned each time.
 * buildTabArguments builds a fresh map of per-tab argument bundles on every call. Both builders
 * are open, so a subclass can change them. Null flags behave as false.
 */
package reader.nativehome

import android.os.Bundle
import app.home.HomeTab
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity

open class TabFragmentFactory (detailEnabled: Boolean?, homeFeedEnabled: Boolean?) {

    private var detailEnabled: Boolean? = detailEnabled

    private var homeFeedEnabled: Boolean? = homeFeedEnabled

    /**
     * Declared after the two flags because Kotlin runs property initializers in declaration order.
     * An overriding buildTabNames runs before the subclass's own properties are set.
     */
    private val tabNames = buildTabNames()


    open fun buildTabArguments(activity: PPNativeHomeActivity?, selectedTemplate: Int): HashMap<HomeTab, Bundle> {
        val arguments = HashMap<HomeTab, Bundle>()
        val cydenexArguments = Bundle().apply {
            putInt("TemplatedFragment.selectedTemplate", selectedTemplate)
        }
        arguments[HomeTab.CYDENEX] = cydenexArguments
        if (homeFeedEnabled == true) {
            val channelId = activity?.getCurrentHeaderIndex()
            val homeFeedArguments = Bundle().apply {
                // -1 is stored when the call chain yields null, as it does with a null activity.
                putInt("NativeHomeFeedFragment.channelId", channelId ?: -1)
            }
            arguments[HomeTab.HOME_FEED] = homeFeedArguments
        }
        return arguments
    }

    fun getTabNames(): ArrayList<String> {
        return tabNames
    }

    open fun buildTabNames(): ArrayList<String> {
        val names = ArrayList<String>()
        // The cydenex container is always first. For example, with both flags true the list is
        // tabbed container, detail, feed container.
        names.add("NativeHomeCydenexFragment.tabbedContainerFragment")
        if (detailEnabled == true) {
            names.add("NativeHomeCydenexFragment.detailFragment")
        }
        if (homeFeedEnabled == true) {
            names.add("FeedFragment.FragmentContainer")
        }
        return names
    }

    fun isHomeFeedEnabled(): Boolean? {
        return homeFeedEnabled
    }
}
