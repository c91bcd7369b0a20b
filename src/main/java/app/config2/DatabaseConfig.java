/*
 * Gives the database URL and an enabled flag that is true only when the enabled value reads
 * "true", ignoring case.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public class DatabaseConfig extends PPJsonDataObject {
    public String getDatabaseUrl() {
        return getStringForKey("databaseUrl");
    }

    @Override
    public boolean isEnabled() {
        return Boolean.parseBoolean(getStringForKey("enabled"));
    }
}
