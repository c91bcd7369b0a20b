/*
 * Gives the feed URL held in a feed configuration JSON object.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public final class FeedConfig extends PPJsonDataObject {
    public final String getFeedUrl() {
        return getStringForKey("feedUrl");
    }
}
