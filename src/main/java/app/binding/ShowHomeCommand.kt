/*
 * Returns to the home screen through the injected navigator, with prepareHome always before
 * showHome on the same activity.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import javax.inject.Inject
import navigation.Navigator

class ShowHomeCommand(activity: FragmentActivity) : ActivityCommand(activity, null) {

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeBannerPanel(this)
    }

    override fun execute() {
        navigator.prepareHome(activity)
        navigator.showHome(activity)
    }
}
