package app.binding

import androidx.fragment.app.FragmentActivity

class CloseCommand(activity: FragmentActivity) : ChannelSwitchCommand(activity, null) {

    override fun execute() {
        // Without a navigator both calls are skipped and the activity stays open.
        navigator?.prepareHome(activity)
        navigator?.closeActivity(activity)
    }
}
