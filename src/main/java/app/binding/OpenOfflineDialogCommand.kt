package app.binding

import androidx.fragment.app.FragmentActivity

/**
 * Shows the offline dialog through the injected navigator, after closing the drawer.
 */
class OpenOfflineDialogCommand(activity: FragmentActivity) : ChannelSwitchCommand(activity, null) {

    override fun execute() {
        // Without a navigator nothing is shown.
        navigator?.prepareNavigation(activity)
        navigator?.showOfflineDialog(activity)
    }
}
