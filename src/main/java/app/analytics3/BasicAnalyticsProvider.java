package app.analytics3;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import app.config.StringResources;
import app.ralsavia.PPApplication;
import app.tracking.AnalyticsService;
import app.tracking.EventHitBuilder;
import app.tracking.HitTracker;
import app.tracking.ScreenHitBuilder;

/**
 * Sends screens and events to the tracker of the analytics key bundled with the app.
 */
public class BasicAnalyticsProvider extends AnalyticsProvider {

    private final HitTracker tracker;

    public BasicAnalyticsProvider() {
        Context context = (Context) PPApplication.requireAppInstance();
        tracker = AnalyticsService.getInstance(context)
                .createTracker(context.getString(StringResources.analyticsKey));
        tracker.setEnabled(true);
    }

    @Override
    public void trackScreenView(String screenName, FragmentActivity activity) {
        trackScreenName(screenName);
    }

    @Override
    public void trackScreenName(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new ScreenHitBuilder().build());
    }

    @Override
    public void trackEvent(String category, String value) {
        Map hit = new EventHitBuilder().setEventName(category).setDimension(1, value).build();
        tracker.send(hit);
    }

    @Override
    public void trackSimpleEvent(String category, String value) {
        trackEvent(category, value);
    }
}
