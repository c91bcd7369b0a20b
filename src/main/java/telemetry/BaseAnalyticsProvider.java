package telemetry;

import java.util.HashMap;
import java.util.Map;

import app.telemetry.AppCenterError;

/**
 * An error report whose properties are the analytics data of the screen it comes from.
 */
public abstract class BaseAnalyticsProvider extends AppCenterError {

    public abstract HashMap<String, String> getAnalyticsData();

    @Override
    public Map<String, String> getProperties() {
        return getAnalyticsData();
    }
}
