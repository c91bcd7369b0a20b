package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The gallery block of AppConfiguration.
 */
public class GalleryConfig extends PPJsonDataObject {
    public String getUrl() {
        return getStringForKey("url");
    }
}
