/*
 * Opens the link string it was built with; for OPENLINK this is the decoded url parameter plus any
 * fragment. Execute logs the link, prepares navigation, then opens it.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import logging.Logger
import navigation.Navigator
import javax.inject.Inject

/**
 * Navigate to link
 */
class OpenLinkCommand(activity: FragmentActivity?, params: String?) : ActivityCommand(activity, params) {

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeEditionPanel(this)
    }

    override fun execute() {
        Logger.log("OpenLinkCommand: $params")
        navigator.prepareNavigation(activity)
        // A null params value is passed to openLink as an empty string.
        navigator.openLink(activity, params ?: "")
    }

}
