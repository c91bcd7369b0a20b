/*
 * Opens the home web screen and takes no parameters. Its init hands the command to
 * NavigationHub.routeCoverPanel, and execute prepares navigation before opening the screen.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import navigation.Navigator
import javax.inject.Inject

class OpenHomeWebCommand(activity: FragmentActivity) : ActivityCommand(activity, null) {

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeCoverPanel(this)
    }

    override fun execute() {
        navigator.prepareNavigation(activity)
        navigator.openHomeWeb(activity)
    }

}
