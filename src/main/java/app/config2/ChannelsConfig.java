/*
 * Gives the channel list URL and the channel items URL from a channels configuration JSON object.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public class ChannelsConfig extends PPJsonDataObject {
    public String getChannelItemsUrl() {
        return getStringForKey("channelItemsUrl");
    }

    public String getChannelsUrl() {
        return getStringForKey("channelsUrl");
    }
}
