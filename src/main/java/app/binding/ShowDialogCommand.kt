/*
 * Prepares the home screen and then asks the injected navigator to show a dialog described by the
 * raw params string.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import javax.inject.Inject
import logging.Logger
import navigation.Navigator

class ShowDialogCommand(
    activity: FragmentActivity?,
    params: String?
) : ActivityCommand(activity, params) {

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeHeaderPanel(this)
    }

    override fun execute() {

        Logger.debug("ShowDialogCommand: " + params)

        navigator.prepareHome(activity)
        // Null params are passed on as an empty string.
        navigator.showDialog(activity, params ?: "")
    }
}
