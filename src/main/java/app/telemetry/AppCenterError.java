package app.telemetry;

import java.util.Map;

/**
 * An error reported to AppCenter Crashes with its own properties, which describe where it
 * happened.
 */
public abstract class AppCenterError extends Exception {

    /** The properties sent with the report. */
    public abstract Map<String, String> getProperties();
}
