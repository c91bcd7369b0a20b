package app.tracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide hit dispatcher: hands out one {@link HitTracker} per tracking id and keeps the
 * hits they send, oldest first, until they are taken for delivery.
 */
public class AnalyticsService {

    private static final int MAX_PENDING_HITS = 500;

    private static AnalyticsService instance;

    private final Context context;
    private final Map trackers = new HashMap();
    private final List pendingHits = new ArrayList();

    private AnalyticsService(Context context) {
        this.context = context;
    }

    public static synchronized AnalyticsService getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsService(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** The tracker of the id, created on first use. */
    public synchronized HitTracker createTracker(String trackingId) {
        HitTracker tracker = (HitTracker) trackers.get(trackingId);
        if (tracker == null) {
            tracker = new HitTracker(this, trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    synchronized void dispatch(Map hit) {
        if (pendingHits.size() >= MAX_PENDING_HITS) {
            pendingHits.remove(0);
        }
        pendingHits.add(hit);
    }

    /** Takes every hit waiting for delivery. */
    public synchronized List takePendingHits() {
        if (pendingHits.isEmpty()) {
            return Collections.emptyList();
        }
        List hits = new ArrayList(pendingHits);
        pendingHits.clear();
        return hits;
    }
}
