/*
 * Declares an empty configuration object that only inherits JSON key access.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

class FacebookConfig extends PPJsonDataObject {
    FacebookConfig() {
    }
}
