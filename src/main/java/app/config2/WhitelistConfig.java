package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The whitelist block of AppConfiguration: where the list of allowed hosts and packages is read.
 */
public class WhitelistConfig extends PPJsonDataObject {
    public String getUrl() {
        return getStringForKey("url");
    }
}
