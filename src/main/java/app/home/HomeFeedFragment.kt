/*
 * Hosts a single FeedFragment child for one channel id and adds it on each resume if it is not
 * already present. The channel id comes from arguments, then from saved state, and is either
 * applied to the existing child or stored for the child created next.
 */
package app.home

import logging.Logger
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment
import com.tecnichenuove.elettro.R

class HomeFeedFragment : ChildFragmentHost() {

    private var channelId: Int = 0

    private fun addFeedFragment() {
        if (findChildFragment(FEED_FRAGMENT_TAG) == null) {
            // newInstance reads the stored channelId, so setChannelId calls made before the child
            // exists take effect here.
            val feedFragment = FeedFragment.newInstance(channelId, "") as FeedFragment
            replaceChildFragment(R.id.feed_fragment_container, feedFragment, FEED_FRAGMENT_TAG)
        }
    }

    override fun onResumeContent() {
        Logger.log("NativeHomeFeedFragment.initialize()")
        addFeedFragment()
    }

    /**
     * With a feed child present, the new id goes straight to that child and the stored channelId
     * is left as it was; otherwise the id is stored for addFeedFragment.
     */
    fun setChannelId(channelId: Int) {
        (findChildFragment(FEED_FRAGMENT_TAG) as FeedFragment?)?.also {
            it.updateChannel(channelId, "")
        } ?: also {
            this.channelId = channelId
        }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        val view = inflater.inflate(R.layout.native_home_feeds, container, false)
        (arguments)?.also {
            channelId = it.getInt(ARGUMENT_CHANNEL_ID, 0)
        }
        return view
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        outState.putInt(ARGUMENT_CHANNEL_ID, channelId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: android.os.Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.also {
            channelId = it.getInt(ARGUMENT_CHANNEL_ID, 0)
        }
    }

    companion object {
        private const val ARGUMENT_CHANNEL_ID = "NativeHomeFeedFragment.channelId"
        private const val FEED_FRAGMENT_TAG = "FeedFragment.FragmentContainer"
    }
}
