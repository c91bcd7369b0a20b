package app.analytics3;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import app.deviceid.DeviceInfo;
import app.tracking.AnalyticsService;
import app.tracking.EventHitBuilder;
import app.tracking.HitTracker;
import app.tracking.ScreenHitBuilder;

/**
 * Sends screens and events to the tracker of the configured analytics key. Hits carry the device
 * id only as a hash salted with the configured hash key.
 */
public class KeyedAnalyticsProvider extends AnalyticsProvider {

    private final HitTracker tracker;
    private final String hashKey;

    public KeyedAnalyticsProvider(Application application, String key, String hashKey) {
        this.hashKey = hashKey;
        this.tracker = AnalyticsService.getInstance(application).createTracker(key);
        this.tracker.setEnabled(true);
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
        Map hit = new EventHitBuilder()
                .setEventName(category)
                .setDimension(1, value)
                .setDimension(2, hashedDeviceId())
                .build();
        tracker.send(hit);
    }

    private String hashedDeviceId() {
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        if (deviceId == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((hashKey + deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
