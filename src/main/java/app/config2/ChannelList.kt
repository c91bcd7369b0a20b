/*
 * Builds new Channel objects from the "channels" JSON array each time getChannels is called, in
 * array order.
 */
package app.config2

import com.ralsavia.reader.util.PPJsonDataObject
import org.json.JSONArray

class ChannelList : PPJsonDataObject() {
    fun getChannels(): ArrayList<Channel> {
        val array = ArrayList<Channel>()

        val channels = getObjectForKey("channels") as JSONArray

        for (i in 0..channels.length() - 1) {
            val channel = Channel()
            channel.setData(channels.get(i).toString())
            array.add(channel)
        }

        return array
    }

    /**
     * hasKey is checked first, so getChannels only runs when the key exists. The check then builds
     * the full list just to test whether it is empty.
     */
    fun hasChannels(): Boolean = hasKey("channels") && getChannels().isNotEmpty()
}
