package app.analytics3;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import app.tracking.AnalyticsService;
import app.tracking.EventHitBuilder;
import app.tracking.HitTracker;

import logging.Logger;

/**
 * The app's own event log. The tracker settings map event categories to true or false; a
 * category set to false is not recorded, every other one is.
 */
public class InternalAnalyticsProvider extends AnalyticsProvider {

    static final String TRACKER_ID = "internal";

    private final JSONObject settings;
    private final HitTracker tracker;

    public InternalAnalyticsProvider(String trackerSettings, Application application) {
        this.settings = parse(trackerSettings);
        this.tracker = AnalyticsService.getInstance(application).createTracker(TRACKER_ID);
        this.tracker.setEnabled(true);
    }

    private static JSONObject parse(String trackerSettings) {
        if (trackerSettings == null || trackerSettings.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(trackerSettings);
        } catch (JSONException e) {
            Logger.error("InternalAnalyticsProvider - unreadable tracker settings: " + e.getMessage());
            return new JSONObject();
        }
    }

    @Override
    public boolean acceptsEvent(String category) {
        return category != null && settings.optBoolean(category, true);
    }

    @Override
    public void trackEvent(String category, String value) {
        tracker.send(new EventHitBuilder().setEventName(category).setDimension(1, value).build());
    }

    @Override
    public void trackAction(String action, Map params) {
        EventHitBuilder builder = new EventHitBuilder().setEventName(action);
        if (params != null) {
            int index = 1;
            for (Iterator it = params.values().iterator(); it.hasNext(); index++) {
                Object value = it.next();
                builder.setDimension(index, value != null ? String.valueOf(value) : null);
            }
        }
        tracker.send(builder.build());
    }
}
