package app.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an event hit: project, event name, custom dimensions and metrics by index.
 */
public class EventHitBuilder {

    static final String HIT_TYPE = "&t";
    static final String PROJECT_ID = "&pid";
    static final String EVENT_NAME = "&en";

    private final Map hit = new HashMap();

    public EventHitBuilder() {
        hit.put(HIT_TYPE, "event");
    }

    public EventHitBuilder setProjectId(String projectId) {
        hit.put(PROJECT_ID, projectId);
        return this;
    }

    public EventHitBuilder setEventName(String eventName) {
        hit.put(EVENT_NAME, eventName);
        return this;
    }

    public EventHitBuilder setDimension(Integer index, String value) {
        hit.put("&cd" + index, value);
        return this;
    }

    public EventHitBuilder setMetric(Integer index, Float value) {
        hit.put("&cm" + index, value);
        return this;
    }

    public Map build() {
        return new HashMap(hit);
    }
}
