package app.telemetry;

import java.util.HashMap;
import java.util.Map;

/**
 * An error report whose properties are built from a map of values.
 */
public abstract class AnalyticsParams extends AppCenterError {

    public abstract HashMap toMap();

    @Override
    public Map<String, String> getProperties() {
        return toMap();
    }
}
