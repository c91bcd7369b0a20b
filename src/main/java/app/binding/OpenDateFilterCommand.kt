package app.binding

import androidx.fragment.app.FragmentActivity

/**
 * Opens the date filter picker through the injected navigator; the navigator closes the drawer
 * itself before showing the picker.
 */
class OpenDateFilterCommand(activity: FragmentActivity) : ChannelSwitchCommand(activity, null) {

    override fun execute() {
        // Without a navigator nothing is shown.
        navigator?.showFilter(activity)
    }
}
