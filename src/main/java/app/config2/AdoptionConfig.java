package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The adoption block of AppConfig; isEnabled comes from PPJsonDataObject.
 */
public class AdoptionConfig extends PPJsonDataObject {
    public String getUrl() {
        return getStringForKey("url");
    }
}
