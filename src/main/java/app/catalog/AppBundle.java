/*
 * Read-only view of one bundle entry's JSON, giving its identifiers, its name, and the Firebase
 * and poster URLs as strings.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

public class AppBundle extends PPJsonDataObject {

    public String getFirebaseUrl() {
        return getStringForKey("firebaseUrl");
    }

    public String getPosterUrl() {
        return getStringForKey("posterUrl");
    }
    public String getBundleId() {
        return getStringForKey("bundleId");
    }
    public String getProjectId() {
        return getStringForKey("projectId");
    }
    public String getBundleName() {
        return getStringForKey("bundleName");
    }

}
