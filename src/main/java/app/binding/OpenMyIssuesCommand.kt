/*
 * Opens the user's issues list after handing the command to NavigationHub.routeArchivePanel.
 * Unlike its sibling commands, execute calls openMyIssues without preparing navigation first.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import navigation.Navigator
import javax.inject.Inject

class OpenMyIssuesCommand(activity: FragmentActivity) : ActivityCommand(activity, null) {

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeArchivePanel(this)
    }

    override fun execute() {
        navigator.openMyIssues(activity)
    }
}
