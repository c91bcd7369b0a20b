/*
 * Sends app analytics events and screen views to one or two hit trackers from the shared analytics
 * service and to Firebase Analytics. The constructor creates the main tracker, an optional custom
 * tracker and the Firebase instance, then registers itself with the event bus. The project
 * provider must be bound through TrackerBinder before any event is sent, because both event paths
 * read its project id. Each event goes through dispatchEvent: default parameters are added into
 * the caller's map, the map becomes one hit with numbered dimensions and metrics for the trackers,
 * and every parameter is then copied into a Firebase bundle.
 */
package app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.EventBus;
import app.analytics.ResourceIds;
import app.config.StringResources;
import app.config2.AppConfiguration;
import app.deviceid.DeviceInfo;
import logging.Logger;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.telemetry.StringUtils;
import app.tracking.AnalyticsService;
import app.tracking.EventHitBuilder;
import app.tracking.HitTracker;
import app.tracking.ScreenHitBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Analytics tracking implementation setting up custom analytics framework and firebase integrations.
 * Sends events and pageviews to the configured tracking services.
 */
public class AnalyticsTracker {
    //track id used when debug logging is off
    private static final int releaseTrackIdRes = StringResources.releaseTrackingId;
    //track id used when debug logging is on
    private static final int debugTrackIdRes = StringResources.debugTrackingId;
    /**
     * Parameter names shared with callers and with the id maps below. The maps copy these values
     * when the class initializes, so reassigning a name later leaves the old name mapped.
     */
    static public String publicationIdKey = "publicationId";
    static public String publicationNameKey = "publicationName";
    static public String issueNameKey = "issueName";
    static public String issueIdKey = "issueId";
    static public String issueTypeKey = "issueType";
    static public String networkTypeKey = "networkType";
    static public String urlKey = "url";
    static public String platformKey = "platform";
    static public String userIdKey = "userId";
    static public String titleKey = "title";
    static public String productIdKey = "productId";
    static public String messageKey = "message";
    static public String typeKey = "type";
    static public String priceKey = "price";
    static public String currencyKey = "currency";
    static public String bundleIdKey = "bundleId";
    static public String pageIdKey = "pageId";
    static public String appInstallationKey = "appInstallation";
    static public String durationMsKey = "durationMs";
    static public String sizeBytesKey = "sizeBytes";
    static public String mobileServicesKey = "mobileServices";
    private final ReaderHost appContext;
    private final String appName;


    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Null when the constructor got an empty custom track id; each send path checks for that
     * before using it.
     */
    private HitTracker customTracker;
    private HitTracker mainTracker;
    /**
     * Maps the names of parameters sent to the trackers as dimensions to indices 1 to 17. Names
     * found in neither this map nor floatParamIds reach only Firebase, for example price, currency
     * and the mobile-services entry.
     */
    private static final HashMap eventParamIds = new HashMap() {
        {
            put(publicationIdKey, Integer.valueOf(1));
            put(issueIdKey, Integer.valueOf(2));
            put(issueTypeKey, Integer.valueOf(3));
            put(networkTypeKey, Integer.valueOf(4));
            put(urlKey, Integer.valueOf(5));
            put(platformKey, Integer.valueOf(6));
            put(userIdKey, Integer.valueOf(7));
            put(titleKey, Integer.valueOf(8));
            put(productIdKey, Integer.valueOf(9));
            put(messageKey, Integer.valueOf(10));
            put(typeKey, Integer.valueOf(11));
            put(bundleIdKey, Integer.valueOf(12));
            put("deviceId", Integer.valueOf(13));
            put("isSubscribed", Integer.valueOf(14));
            put(publicationNameKey, Integer.valueOf(15));
            put(issueNameKey, Integer.valueOf(16));
            put(pageIdKey, Integer.valueOf(17));
        }
    };

    /**
     * Parameters sent as numeric metrics instead of dimensions; their values must parse with
     * Float.valueOf.
     */
    private static final HashMap floatParamIds = new HashMap() {
        {
            put(durationMsKey, Integer.valueOf(1));
            put(sizeBytesKey, Integer.valueOf(2));
        }
    };
    /**
     * Package-private so TrackerBinder can set it; it stays null until bound.
     */
    AppConfiguration projectProvider;

    /**
     * trackId is the optional custom track id. context supplies the Firebase instance and the app
     * name, while the main track id is read through the application instance.
     */
    public AnalyticsTracker(String trackId, Context context) {
        this.appContext = PPApplication.requireAppInstance();
        AnalyticsService tracker = AnalyticsService.getInstance((Context) appContext);
        initMainTracker(tracker, context);
        initCustomTracker(trackId, tracker);
        this.appName = context.getResources().getString(ResourceIds.appNameId);

        // Registers this tracker with the event bus for injection once it is ready.
        EventBus.registerTracker(this);
    }

    /**
     * Mutates the given map. deviceId and the mobile-services entry are always overwritten, while
     * the stored SSO user id is added only when the caller gave no userId and the stored value is
     * not empty.
     */
    private void addDefaultParams(Map parameters) {

        String deviceHash = DeviceInfo.getInstance().getDeviceId();
        parameters.put("deviceId", deviceHash);
        parameters.put(mobileServicesKey, appName);

        if (!parameters.containsKey(userIdKey)) {
            String userId = getSsoUserId();
            if (!StringUtils.isEmpty(userId)) {
                parameters.put(userIdKey, userId);
            }
        }
    }

    /**
     * Every parameter is tried as both a dimension and a metric, keyed by the two id maps. For
     * {issueId:"42", durationMs:"1500"} the hit gets dimension 2 = "42" and metric 1 = 1500.0, and
     * names in neither map are dropped. Values are cast to String, so other value types throw
     * here.
     */
    private Map buildTrackerEvent(String event, Map parameters) {
        EventHitBuilder eventBuilder = new EventHitBuilder().setProjectId(projectProvider.getProjectId()).setEventName(event);
        for (Iterator localIt = parameters.keySet().iterator(); localIt.hasNext(); ) {
            String parameterName = (String) localIt.next();
            String parameterValue = (String) parameters.get(parameterName);
            putStringParam(eventBuilder, parameterName, parameterValue);
            // A non-numeric metric value throws NumberFormatException, which forwardToTrackers
            // catches, so that event reaches neither tracker.
            putFloatParam(eventBuilder, parameterName, parameterValue);
        }
        return eventBuilder.build();
    }

    /**
     * Copies every parameter into the bundle as a string; unlike the tracker hit, names without an
     * id are kept.
     */
    private void logFirebaseEvent(String event, Map parameters) {
        Bundle firebaseBundle = new Bundle();
        for (Iterator localIt = parameters.keySet().iterator(); localIt.hasNext(); ) {
            String parameterName = (String) localIt.next();
            firebaseBundle.putString(parameterName, (String) parameters.get(parameterName));
        }
        // Added after the parameters, so it replaces any projectId the caller supplied.
        firebaseBundle.putString("projectId", projectProvider.getProjectId());
        firebaseAnalytics.logEvent(event, firebaseBundle);
    }

    /**
     * One hit map is built, sent to the main tracker, then sent to the custom tracker if there is
     * one. Exceptions are printed and swallowed, so a failure here does not stop the Firebase log
     * that follows, but a failure on the main send also skips the custom send.
     */
    private void forwardToTrackers(String eventName, Map parameters) {
        Logger.debug("PPAnalyticsTracker - forward To Google event \"" + eventName + "\" and parameters " + parameters);
        try {
            Map trackerEvent = buildTrackerEvent(eventName, parameters);
            Logger.debug("PPAnalyticsTracker - forward To Google Folio event \"" + trackerEvent + "\" and parameters " + parameters);
            mainTracker.send(trackerEvent);
            if (customTracker != null) {
                Logger.debug("PPAnalyticsTracker - forward To Google custom event \"" + trackerEvent + "\" and parameters " + parameters);
                customTracker.send(trackerEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults go in first so both sinks see deviceId and userId; the tracker hits are sent before
     * the Firebase event.
     */
    private void dispatchEvent(String eventName, Map parameters) {
        addDefaultParams(parameters);
        forwardToTrackers(eventName, parameters);
        logFirebaseEvent(eventName, parameters);
    }

    /**
     * Returns an empty string when no SSO id was stored, which addDefaultParams treats as absent.
     */
    private String getSsoUserId() {
        SharedPreferences preferences =
                appContext.getSharedPreferences("PPAnalytics.preferences",
                        Context.MODE_PRIVATE);
        return preferences.getString("sso_user_id", "");
    }

    /**
     * When the id is empty, customTracker stays null.
     */
    private void initCustomTracker(String customTrackId, AnalyticsService analytics) {

        if (!StringUtils.isEmpty(customTrackId)) {
            Logger.debug("PPAnalyticsTracker - Initializing, Custom Track Id: " + customTrackId);
            customTracker = analytics.createTracker(customTrackId);
            customTracker.setEnabled(true);
        }
    }

    private void initMainTracker(AnalyticsService analytics, Context applicationContext) {
        // Chosen once at construction, so toggling debug logging later does not switch the main
        // tracker.
        int trackIdRes = Logger.isDebugEnabled() ? debugTrackIdRes : releaseTrackIdRes;
        String trackId = ((Context) appContext).getString(trackIdRes);
        Logger.debug("PPAnalyticsTracker - Initializing, Folio Track Id: " + trackId);
        mainTracker = analytics.createTracker(trackId);
        mainTracker.setEnabled(true);
        // Uses the context passed to the constructor, not the application instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
    }

    private void putStringParam(EventHitBuilder eventBuilder, String paramName, String paramValue) {
        if (eventParamIds.containsKey(paramName)) {
            int paramId = ((Integer) eventParamIds.get(paramName)).intValue();
            eventBuilder.setDimension(Integer.valueOf(paramId), paramValue);
        }
    }

    private void putFloatParam(EventHitBuilder eventBuilder, String paramName, String paramValue) {
        if (floatParamIds.containsKey(paramName)) {
            int paramId = ((Integer) floatParamIds.get(paramName)).intValue();
            eventBuilder.setMetric(Integer.valueOf(paramId), Float.valueOf(paramValue));
        }
    }

    private void setScreenName(String screenName, HitTracker tracker) {
        tracker.setScreenName(screenName);
        tracker.send(new ScreenHitBuilder().build());
    }

    // session timeout is not applied
    public void setSessionTimeout(long timeout) {
    }

    /**
     * Starts from a fresh map so the default parameters can be added without touching caller
     * state.
     */
    public void trackSimpleEvent(String eventName) {
        Logger.debug("PPAnalyticsTracker - Tracking event \"" + eventName + "\"");
        dispatchEvent(eventName, new HashMap());
    }

    /**
     * The caller's map is modified in place by the default parameters and must hold only String
     * values.
     */
    public void trackEventWithParams(String eventName, Map parameters) {
        Logger.debug("PPAnalyticsTracker - Tracking event \"" + eventName + "\" and parameters " + parameters);
        dispatchEvent(eventName, parameters);
    }

    /**
     * Reports the screen to each tracker, then to Firebase for the given activity with no screen
     * class override.
     */
    public void trackScreen(String screenName, FragmentActivity act) {
        setScreenName(screenName, mainTracker);
        if (customTracker != null) {
            setScreenName(screenName, customTracker);
        }
        firebaseAnalytics.setCurrentScreen(act, screenName, null);
        Logger.debug("PPAnalyticsTracker - tracking screen name: " + screenName);
    }

}
