package app.tracking;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

/**
 * Sends hits for one tracking id through its {@link AnalyticsService}. The screen name set last
 * goes with every later hit.
 */
public class HitTracker {

    static final String TRACKING_ID = "&tid";
    static final String SCREEN_NAME = "&cd";

    private final AnalyticsService service;
    private final String trackingId;
    private boolean enabled;
    private String screenName;

    HitTracker(AnalyticsService service, String trackingId) {
        this.service = service;
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends the hit when the tracker is enabled; disabled trackers drop it. */
    public void send(Map hit) {
        if (!enabled || hit == null) {
            return;
        }
        Map fullHit = new HashMap(hit);
        fullHit.put(TRACKING_ID, trackingId);
        if (screenName != null && !fullHit.containsKey(SCREEN_NAME)) {
            fullHit.put(SCREEN_NAME, screenName);
        }
        Logger.debug("HitTracker - sending hit " + fullHit);
        service.dispatch(fullHit);
    }
}
