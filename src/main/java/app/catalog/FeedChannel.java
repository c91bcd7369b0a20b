/*
 * JSON for one feed channel, with an integer id, a title and an enabled flag; equality compares
 * only channelId.
 */
package app.catalog;

import androidx.annotation.Nullable;

import com.ralsavia.reader.util.PPJsonDataObject;

public class FeedChannel extends PPJsonDataObject {

    public Integer getChannelId() {
        return (Integer) getObjectForKey("channelId");
    }

    public String getFeedTitle() {
        return  getStringForKey("title");
    }

    @Override
    public boolean isEnabled() {
        // The "isEnabled" value is cast and unboxed, so the key must hold a boolean; no false
        // default is supplied when it is absent.
        return (boolean) getObjectForKey("isEnabled");
    }

    @Override
    public FeedChannel setData(String data) {
        return (FeedChannel) super.setData(data);
    }

    @Override
    public boolean equals(@Nullable Object object)  {
        if (object == this) return true;
        if (object == null || object.getClass() != this.getClass()) return false;
        else {
            FeedChannel channel = (FeedChannel) object;
            // Needs a non-null channelId on this channel, because equals is called on it.
            return (this.getChannelId().equals(channel.getChannelId()));
        }
    }
}
