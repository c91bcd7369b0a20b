/*
 * Builds a list of enabled FeedChannel objects from a response's "items" array, dropping disabled
 * channels, and compares two lists by their channels.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedList extends PPJsonDataObject {

    private List feeds;

    public FeedList() {
        this(new ArrayList());
    }

    private FeedList(ArrayList feeds) {
        this.feeds = feeds;
    }


    public List getFeeds() {
        return feeds;
    }

    @Override
    public FeedList setData(String data) {
        try {
            JSONObject jsonList = new JSONObject(data);
            JSONArray items = jsonList.getJSONArray("items");
            // Channels are appended to the existing list, so calling setData twice accumulates
            // them; on a parse error the channels read so far remain and the error is only logged.
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String jsonString = jsonObject.toString();
                FeedChannel chan = new FeedChannel().setData(jsonString);
                if(chan.isEnabled()) {
                    feeds.add(chan);
                }
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the feed list");
        }
        // The superclass stores the raw data even when parsing failed.
        return (FeedList) super.setData(data);
    }

    @Override
    public boolean equals(@Nullable Object object)  {
        if (object == this) return true;
        if (object == null || object.getClass() != this.getClass()) return false;
        else {
            FeedList feedlist = (FeedList) object;
            // List equality checks size and order and compares each pair with FeedChannel.equals,
            // so two lists with the same channel ids in the same order are equal.
            return feeds.equals(feedlist.feeds);
        }
    }
}
