package app.binding

import androidx.fragment.app.FragmentActivity

class CloseCommand(activity: FragmentActivity) : ChannelSwitchCommand(activity, null) {

    override fun execute() {
        // Without a channelService both calls are skipped and the activity stays open.
        channelService?.prepareHome(activity)
        channelService?.closeActivity(activity)
    }
}
