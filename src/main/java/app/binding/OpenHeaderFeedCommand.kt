/*
 * Reuses ChannelSwitchCommand's setup from the action path, but its execute prepares navigation
 * and then opens the header feed for channelId.
 */
package app.binding

import androidx.fragment.app.FragmentActivity

class OpenHeaderFeedCommand(activity: FragmentActivity, action: String) : ChannelSwitchCommand(activity, action) {

    override fun execute() {
        navigator!!.prepareNavigation(activity)
        navigator.openHeaderFeed(activity, channelId)
    }

}
