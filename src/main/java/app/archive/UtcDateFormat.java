/*
 * Formats and parses timestamps as yyyy-MM-dd HH:mm:ss in UTC, whatever the device time zone.
 */
package app.archive;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class UtcDateFormat extends SimpleDateFormat {
    public UtcDateFormat() {
        super("yyyy-MM-dd HH:mm:ss");
        this.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
