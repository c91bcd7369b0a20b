/*
 * Gives the title and body texts of a message configuration JSON object.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public final class MessageConfig extends PPJsonDataObject {
    public final String getBody() {
        return getStringForKey("body");
    }

    public final String getTitle() {
        return getStringForKey("title");
    }
}
