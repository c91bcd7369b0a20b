/*
 * Shows the hosting activity's publications pager; the cast needs a PPNativeHomeActivity and
 * throws ClassCastException for any other activity. The injected navigator is not called here.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import app.home2.NavigationHub
import javax.inject.Inject
import navigation.Navigator

class ShowNativeHomeCommand(
    activity: FragmentActivity
) : ActivityCommand(activity, null) {

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeTutorialPanel(this)
    }

    override fun execute() {
        (activity as PPNativeHomeActivity).showPublicationsPager()
    }
}
