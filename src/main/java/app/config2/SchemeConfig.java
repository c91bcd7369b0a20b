/*
 * Gives the default deep-link scheme from a scheme configuration JSON object.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public final class SchemeConfig extends PPJsonDataObject {
    public final String getDefaultScheme() {
        return getStringForKey("defaultScheme");
    }
}
