package app.binding

import androidx.fragment.app.FragmentActivity

class OpenHeaderFeedCommand(activity: FragmentActivity, action: String) : ChannelSwitchCommand(activity, action) {

    override fun execute() {
        channelService!!.prepareNavigation(activity)
        channelService.openHeaderFeed(activity, channelId)
    }

}
