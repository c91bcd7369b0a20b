/*
 * Opens the magazine screen and takes no parameters. Its init hands the command to
 * NavigationHub.routeGuidePanel, and execute prepares navigation before opening the screen.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import navigation.Navigator
import javax.inject.Inject

class OpenMagazineCommand(activity: FragmentActivity) : ActivityCommand(activity, null) {

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeGuidePanel(this)
    }

    override fun execute() {
        navigator.prepareNavigation(activity)
        navigator.openMagazine(activity)
    }

}
