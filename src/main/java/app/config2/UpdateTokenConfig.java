/*
 * Gives the update token stored in a configuration JSON object.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public class UpdateTokenConfig extends PPJsonDataObject {
    public String getUpdateToken() {
        return getStringForKey("updateToken");
    }
}
