/*
 * Connects the app to OneSignal. register starts the SDK, sets this object as the open handler and
 * waits for the device id, which it sends once as a tag. Attached as the event tracker's view, it
 * turns each view callback into a OneSignal tag, and every one except setRefreshing sends the
 * current time in seconds. An opened notification becomes a view intent built from the
 * deep-linking scheme and the notification's content.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.config2.AppConfiguration;
import app.deviceid.DeviceInfo;
import app.telemetry.StringUtils;
import app.view.IssueListView;
import app.view.ReaderActions;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.net.URLEncoder;

import org.json.JSONException;

import upgrade.UpgradeHelper;

/**
 * Takes care of push notification actions, sending kpi tags and registering to the push service.
 *
 */
public class PushNotificationHandler implements DeviceInfo.DeviceIdListener, IssueListView, OneSignal.OSNotificationOpenedHandler {

    /**
     * Device-id source: register adds this handler as its listener and onDeviceId removes it.
     */
    private DeviceInfo pushClient;
    private final ReaderActions eventTracker;
    private AppConfiguration settings;
    private Context context;
    private UpgradeHelper pushStore;

    public PushNotificationHandler(Context context, ReaderActions eventTracker, UpgradeHelper pushStore, AppConfiguration settings) {
        this.context = context;
        this.pushStore = pushStore;

        this.pushClient = DeviceInfo.getInstance();
        this.eventTracker = eventTracker;
        this.settings = settings;

        eventTracker.attachView(this);
    }

    private String timestampNow()
    {
        long currentTimeMillis = System.currentTimeMillis();
        // Whole seconds as text, since integer division drops the remainder: 5999 ms gives "5".
        return String.valueOf(currentTimeMillis / 1000);
    }

    @Override
    public void showLoading() {
        OneSignal.sendTag("lastFeedViewDate", timestampNow());
    }

    @Override
    public void hideLoading() {
        OneSignal.sendTag("lastDradaVoDate", timestampNow());
    }

    @Override
    public void setRefreshing(boolean b) {
        // The flag is sent as the text "true" or "false".
        OneSignal.sendTag("userLogged", Boolean.toString(b));
    }

    @Override
    public void showEmpty() {
        OneSignal.sendTag("lastCydenexViewDate", timestampNow());
    }

    @Override
    public void showError() {
        OneSignal.sendTag("lastSingleIssuePurchaseDate", timestampNow());
    }

    @Override
    public void showContent() {
        OneSignal.sendTag("lastWebcontentViewDate", timestampNow());
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        eventTracker.showSubtitle("launchFromPush", "");
        String deploymentRoot = settings.getDeepLinkingScheme();

        // A blank scheme means nothing is started, though the launch is still reported above.
        if (!StringUtils.isBlank(deploymentRoot)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the intent start from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            switch(PushActionParser.parseAction(result.getNotification().getAdditionalData())) {
                case MODAL:
                    String body = result.getNotification().getBody();

                    intent.setData(Uri.parse(deploymentRoot + "showdialog?body=" + URLEncoder.encode(body)));
                    break;
                case LINK:
                    try {
                        String encoded = URLEncoder.encode(result.getNotification().getAdditionalData().getString("link"));
                        intent.setData(Uri.parse(deploymentRoot + "openlink?url=" + encoded));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case NONE:
                default:
                    // With no special action, the notification's launch URL opens, or the bare
                    // scheme if there is none.
                    if (!StringUtils.isBlank(result.getNotification().getLaunchURL())) {
                        intent.setData(Uri.parse(result.getNotification().getLaunchURL()));
                    }
                    else {
                        intent.setData(Uri.parse(deploymentRoot));
                    }

                    break;
            }

            context.startActivity(intent);
        }
    }

    @Override
    public void onRetry() {
        OneSignal.sendTag("lastSubscriptionPurchaseDate", timestampNow());
    }

    public void register() {
        OneSignal.initWithContext(context);
        OneSignal.setAppId(settings.getOneSignalAppId());
        OneSignal.setNotificationOpenedHandler(this);

        pushClient.addListener(this);
    }

    public void setNotificationsEnabled(boolean enable) {
        // The argument is inverted: false disables push.
        OneSignal.disablePush(!enable);
    }

    @Override
    public void onDeviceId(String id) {
        OneSignal.sendTag("deviceId", id);
        // Removing the listener after the first id stops the tag from being sent again.
        pushClient.removeListener(this);
    }

    @Override
    public void onPushSubscriptionChanged(boolean isSubscribed, String devicePushToken, String userPushToken) {

    }
}
