/*
 * Opens the settings screen through the injected navigator after preparing home.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.config2.AppConfiguration
import app.home2.NavigationHub
import javax.inject.Inject
import navigation.Navigator
import app.reader2.IssueController

class ShowSettingsCommand(
    activity: FragmentActivity
) : ActivityCommand(activity, null) {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var contentUseCase: IssueController

    init {
        NavigationHub.routeToolbarPanel(this)
    }

    override fun execute() {
        // prepareHome comes before showSettings, the same order used by the other navigation
        // commands in this package.
        navigator.prepareHome(activity)
        navigator.showSettings(activity)
    }
}
