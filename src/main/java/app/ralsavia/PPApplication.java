/*
 * Static hub of the reader app: it keeps app-wide state in static fields and routes opened links
 * through dispatchUrl. dispatchUrl picks a handler by scheme or pattern: internal host commands,
 * mail, notes, audio, video, galleries, local files, store and phone links. A link that matches
 * none of these is broadcast to the in-app browser receiver. setAppInstance must run before
 * helpers that cast the stored instance to a Context or call back into it. Each activity's resume
 * and pause must call onActivityResumed and onActivityPaused, which keep currentActivity current
 * and use a two-second timer to notice when no activity has come back to the foreground.
 */
package app.ralsavia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import app.analytics2.AnalyticsTracker;
import app.config.AppDrawableIds;
import app.config.StringResources;
import app.config.TransitionAnim;
import app.archive.ArchiveSource;
import app.cache.download.IssueCache;
import app.deviceid.DeviceInfo;
import app.dialog.AudioDialog;
import app.host.AppConfiguration;
import app.host.ConfigListener;
import app.host.ApiClient;
import app.telemetry.StringUtils;
import debug.Check;
import app.webview.WebHeaderActivity;

import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.EmptyStringCallback;
import com.ralsavia.reader.util.FileUtils;
import android.net.MailTo;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ShareIntentBuilder;
import com.ralsavia.reader.util.StringCallback;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Abstract application base whose only instance method is getAppName; all routing and lifecycle
 * tracking is static, so it works through the registered appInstance rather than through this
 * object.
 */
public abstract class PPApplication extends MultiDexApplication implements ReaderHost, ConfigListener {

    /**
     * Shared handler that runOnMain posts to; the timer task in onActivityPaused relies on it to
     * create WebViews off the timer thread.
     */
    private static final Handler mainHandler = new Handler();
    /**
     * Registered host, guaranteed by setAppInstance to be an Application, so the casts to Context
     * elsewhere hold once it is set.
     */
    private static ReaderHost appInstance;
    private static int appIconId;
    private static int portraitLockIconId = AppDrawableIds.DEFAULT_APP_ICON;
    /**
     * Cached by getDisplayType on first use and overwritten by setDisplayType; null means not yet
     * computed.
     */
    private static DisplayType displayType;
    /**
     * Built lazily by getLocalBaseUrl and rebuilt while it is still empty.
     */
    private static String localBaseUrl = null;
    /**
     * Timer created on each pause; onActivityResumed cancels it so the background check does not
     * fire when another activity comes forward within two seconds.
     */
    private static Timer idleTimer;
    private static boolean timersPaused;
    /**
     * Set on every resume and cleared on pause only when the pausing activity is still the one
     * recorded, so a late pause of an older activity cannot wipe out a newer one.
     */
    private static FragmentActivity currentActivity = null;
    private static Class mainActivityClass;
    private static boolean started;
    /**
     * Activity class to launch on the next resume; onActivityResumed starts it from the new
     * current activity and then clears it.
     */
    private static Class pendingActivityClass;
    private static MediaPlayer mediaPlayer;

    private static boolean paused = false;
    static long startTime = 0;
    static boolean initialized = false;
    public static boolean loggingEnabled = false;
    private static boolean pendingClose = false;
    /**
     * Negative sentinel meaning the display density has not been read yet; dpToPx fills it once
     * from the app resources.
     */
    private static float density = -1;

    static {
        appIconId = AppDrawableIds.DEFAULT_APP_ICON;
    }

    /**
     * The url goes through FileUtils.stripFragment before parsing, and the VIEW intent is started
     * through startIntent, so a non-Activity context still gets a task.
     */
    public static void openExternalUrl(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(FileUtils.stripFragment(url)));
        startIntent(context, intent);
    }

    private static void startFolioVideo(Context context, String url) {
        Intent intent = new Intent(context, PPFolioVideoPlayerActivity.class);
        intent.setData(Uri.parse(url));
        startIntent(context, intent);
    }

    /**
     * Posting rather than running directly keeps the call order of posted work and lets background
     * threads, such as the idle timer, reach the handler's thread.
     */
    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Numbers 1 to 5 select their own enter and exit pair, and anything else, including 0, falls
     * to the pair used for 2. So applyTransition(a, 0) and applyTransition(a, 2) animate the same.
     */
    public static void applyTransition(Activity activity, int transition) {
        int iEnter;
        int iExit;
        switch (transition) {
            case 1:
                iEnter = TransitionAnim.ENTER_1;
                iExit = TransitionAnim.EXIT_1;
                break;
            case 2:
                iEnter = TransitionAnim.ENTER_2;
                iExit = TransitionAnim.EXIT_2;
                break;
            case 3:
                iEnter = TransitionAnim.ENTER_3;
                iExit = TransitionAnim.EXIT_3;
                break;
            case 4:
                iEnter = TransitionAnim.ENTER_4;
                iExit = TransitionAnim.EXIT_4;
                break;
            case 5:
                iEnter = TransitionAnim.ENTER_5;
                iExit = TransitionAnim.EXIT_5;
                break;
            default:
                iEnter = TransitionAnim.ENTER_2;
                iExit = TransitionAnim.EXIT_2;
                break;
        }
        activity.overridePendingTransition(iEnter, iExit);
    }

    /**
     * Maps a navigation source and action to a transition number for applyTransition.
     * Phones use style 3 or 2 where tablets use 5 or 4. Any combination not listed maps to 0,
     * which falls to the default animation pair.
     */
    public static void applyNavigationTransition(Activity activity, int source, int action) {
        int transition;
        // For example, action 1 with source 2 gives 3 on a phone and 5 on a tablet. Action 1 with
        // source 3 gives 3 on both, and action 3 with source 1 gives 2 on both.
        boolean isPhone = getDisplayType() == DisplayType.DISPLAY_PHONE;
        if (action == 1) {
            if (source != 0) {
                if (source == 3) {
                    transition = 3;
                } else if (source != 2) {
                    transition = 0;
                } else if (isPhone) {
                    transition = 3;
                } else {
                    transition = 5;
                }
            } else {
                transition = 1;
            }
        } else if (action == 2) {
            if (source == 1 || source == 3) {
                if (isPhone) {
                    transition = 2;
                } else {
                    transition = 4;
                }
            } else {
                transition = 0;
            }
        } else if (action != 3) {
            transition = 0;
        } else if (source != 1) {
            if (source != 2) {
                transition = 0;
            } else if (isPhone) {
                transition = 3;
            } else {
                transition = 5;
            }
        } else {
            transition = 2;
        }
        applyTransition(activity, transition);
    }

    public static void setAppIconId(int iconId) {
        appIconId = iconId;
    }

    /**
     * Rejects any host that is not an Application with IllegalArgumentException, because later
     * code casts the stored instance to Context.
     */
    public static void setAppInstance(ReaderHost appInstance) {
        if (appInstance instanceof Application) {
            PPApplication.appInstance = appInstance;
        } else {
            throw new IllegalArgumentException("IPPApplication must extends Application");
        }
    }

    /**
     * Read by the idle timer task, which clears it again after resuming WebView timers.
     */
    public static void setTimersPaused(boolean isPaused) {
        timersPaused = isPaused;
    }

    public static void setMainActivityClass(Class cls) {
        mainActivityClass = cls;
    }

    public static void setPortraitLockIconId(int iconId) {
        portraitLockIconId = iconId;
    }

    private static boolean isTimersPausedFlag() {
        return timersPaused;
    }

    static AnalyticsTracker getTracker() {
        return null;
    }

    /**
     * Does nothing when no activity is in the foreground, so the request is dropped rather than
     * queued.
     */
    public static void startActivityForResultOnCurrent(Intent intent, int requestCode) {
        FragmentActivity fragmentActivity = currentActivity;
        if (fragmentActivity != null) {
            fragmentActivity.startActivityForResult(intent, requestCode);
        }
    }

    static FragmentActivity getActivity() {
        return currentActivity;
    }

    /**
     * A non-Activity context is replaced by the current foreground activity, when there is one, so
     * intents start from an activity task. Otherwise the intent starts in a new task.
     */
    public static void startIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            if (currentActivity != null) {
                context = currentActivity;
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        context.startActivity(intent);
    }

    static ReaderHost getAppInstance() {
        return appInstance;
    }

    /**
     * Stops only a playing player, then releases and nulls it, so repeated calls after the first
     * are no-ops.
     */
    public static void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    static void setStarted(boolean isStarted) {
        started = isStarted;
    }

    /**
     * Looks up the url among up to 200 configured panel slots and, on a match, asks the host to
     * show the panel dialog at the matching position. It returns whether a panel matched, and a
     * false result leaves the dialog unshown.
     */
    private static boolean handleCydenexPanel(Context context, String url) {
        AppConfiguration config = AppConfiguration.getInstance();
        boolean found;
        String targetUrl;
        String slotNumber;
        int slot = 1;
        // A wrapped panel link carries the real target in its panelUrl query parameter; any other
        // url is compared as it stands.
        if (url.startsWith("ralsavia://androidPanelUrl")) {
            targetUrl = Uri.parse(url).getQueryParameter("panelUrl");
        } else {
            targetUrl = url;
        }
        String panelUrl = "";
        String panelName = panelUrl;
        int panelIndex = 0;
        // Find the configured panel whose url matches, counting the configured panels before it
        while (true) {
            // The scan stops after slot 200 and reports no match.
            if (slot >= 201) {
                found = false;
                break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("cydenex-panel-");
            sb.append(slot);
            slotNumber = String.valueOf(slot);
            // Key for the first slot is "cydenex-panel-1-url"; a non-empty name in that slot
            // replaces panelName and stays in effect for later empty slots.
            panelUrl = config.getString2(sb.toString() + "-url");
            if (!StringUtils.isEmpty(panelUrl)) {
                String name = config.getString2(sb.toString() + "-name");
                if (!StringUtils.isEmpty(name)) {
                    panelName = name;
                }
            } else {
                // With no top-level url in this slot, the second-level key is built from the most
                // recent non-empty panel name seen so far, lower-cased. For example, name "Sport"
                // and slot 4 give "second-level-sport-panel-4-url". Before any name is seen,
                // panelName is empty and the key becomes "second-level--panel-4-url".
                panelUrl = config.getString2("second-level-" + panelName.toLowerCase() + "-panel-" + slotNumber + "-url");
            }
            // panelIndex counts only non-empty slots that come before the match. With urls A in
            // slot 1, nothing in slot 2 and B in slot 3, a target of B yields index 1.
            if (!StringUtils.isEmpty(panelUrl)) {
                if (!targetUrl.equals(panelUrl)) {
                    panelIndex++;
                } else {
                    found = true;
                    break;
                }
            }
            slot++;
        }
        if (found) {
            appInstance.showDialog(context, panelIndex);
        }
        return found;
    }

    static boolean areTimersPaused() {
        return isTimersPausedFlag();
    }

    /**
     * Joins through java.io.File, so the result uses the platform separator and File's path
     * normalisation rather than plain string concatenation.
     */
    public static String combinePath(String parent, String child) {
        return new File(new File(parent), child).getPath();
    }

    public static boolean isLegacyGalaxyTab() {
        return Build.MODEL.equals("GT-P1000") || Build.MODEL.equals("GT-P1010");
    }

    /**
     * Check.checkAll runs on the configuration before it is read.
     */
    public static ArchiveSource getArchiveType() {
        AppConfiguration config = AppConfiguration.getInstance();
        Check.checkAll(config);
        String string2 = config.getString2("archive-type");
        // Only "ralsavia", compared case-insensitively, selects the remote archive. Empty or other
        // values mean local.
        return (StringUtils.isEmpty(string2) || !string2.equalsIgnoreCase("ralsavia")) ? ArchiveSource.LOCAL_ARCHIVE : ArchiveSource.REMOTE_ARCHIVE;
    }

    /**
     * Fills the configured article template with the ArticleHost's publication and issue ids, runs
     * the general ParamsReplacer pass, and substitutes the article url last. Because of that
     * order, the article url text does not go through the general pass. It returns null without a
     * template or when the context is not an ArticleHost, and dispatchUrl then opens nothing.
     */
    private static String getArticleHtmlUrl(String str, Context context) {
        String articleUrl = AppConfiguration.getInstance().getArticleUrl();
        if (articleUrl != null && context != null && (context instanceof ArticleHost)) {
            ArticleHost articleHost = (ArticleHost) context;
            String strReplaceParam = ParamsReplacer.replacePlaceholder(ParamsReplacer.replace(ParamsReplacer.replacePlaceholder(ParamsReplacer.replacePlaceholder(articleUrl, "{publicationId}", articleHost.getPublicationId(), true), "{issueId}", articleHost.getIssueId(), true)), "{articleUrl}", str, true);
            Log.v("ReaderApp", "PPApplication.getArticleHtmlUrl - " + strReplaceParam);
            return strReplaceParam;
        }
        return null;
    }

    /**
     * Adds 0.5 before Math.round. For example, density 2.0 and 10 dp give round(20.5) = 21, and
     * density 1.5 and 10 dp give round(15.5) = 16. It needs appInstance set on the first call.
     */
    public static int dpToPx(int dp) {
        if (density < 0.0f) {
            density = appInstance.getResources().getDisplayMetrics().density;
        }
        return Math.round(density * dp + 0.5f);
    }

    /**
     * The first call needs appInstance set, since it is cast to Context for the lookup.
     */
    public static DisplayType getDisplayType() {
        if (displayType == null) {
            displayType = FileUtils.getDisplayType((Context) appInstance);
        }
        return displayType;
    }

    public static void setDisplayType(Context context) {
        displayType = FileUtils.getDisplayType(context);
    }

    /**
     * Returns the value of the first query parameter named url, passed through URLDecoder.decode,
     * or an empty string when none is present. The loop exits only through its breaks.
     */
    private static String extractUrlParam(String url) {
        String value;
        Iterator<NameValuePair> it = URLEncodedUtils.parse(URI.create(url), "UTF-8").iterator();
        do {
            value = "";
            if (!it.hasNext()) {
                break;
            }
            NameValuePair next = it.next();
            if (next.getName().equals("url")) {
                value = URLDecoder.decode(next.getValue());
                break;
            }
        } while (0 == 0);
        return value;
    }

    public static String getLocalBaseUrl() {
        if (StringUtils.isEmpty(localBaseUrl)) {
            localBaseUrl = "file://" + FileUtils.getHomeFolderPath() + "/";
        }
        return localBaseUrl;
    }

    public static int getAppIconId() {
        return appIconId;
    }

    /**
     * Variant of the appInstance getter that runs Check.checkAll on the instance first.
     */
    public static ReaderHost requireAppInstance() {
        Check.checkAll(appInstance);
        return appInstance;
    }

    public static FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns FileUtils.getMinScreenDp for the application context.
     */
    public static int getOrientation() {
        return FileUtils.getMinScreenDp((Context) appInstance);
    }

    public static Class getMainActivityClass() {
        return mainActivityClass;
    }

    /**
     * Records the pause and schedules a check two seconds later. If no activity has resumed by
     * then, the check marks the app as not started, toggles WebView timers through a throwaway
     * WebView on the handler's thread and asks the host to refresh. When timersPaused is false the
     * timers are paused; otherwise they are resumed and the flag is cleared.
     */
    public static void onActivityPaused(Activity activity) {
        requireAppInstance().attachActivity(activity);

        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    setStarted(false);
                    getTracker();
                    if (!areTimersPaused()) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                WebView view = new WebView((Context) getAppInstance());
                                view.pauseTimers();
                            }
                        });
                    } else {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                WebView view1 = new WebView((Context) getAppInstance());
                                view1.resumeTimers();
                            }
                        });
                        setTimersPaused(false);
                    }
                    requireAppInstance().refresh();
                }

            }
        };
        // A new Timer is made on each pause; only the most recent one is held here for
        // onActivityResumed to cancel.
        idleTimer = new Timer();
        idleTimer.schedule(tt, 2000);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static void setPausedTimers(Boolean paused) {
        setTimersPaused(paused);
    }

    /**
     * Order matters: a pending activity launch uses currentActivity, so it must be set first. The
     * idle timer is cancelled before the started check so the background task cannot reset started
     * afterwards. Resuming an instance of the main activity class clears pendingClose, and
     * mainActivityClass must be set beforehand or isInstance fails.
     */
    public static void onActivityResumed(FragmentActivity activity) {
        appInstance.reset();
        if (mainActivityClass.isInstance(activity)) {
            pendingClose = false;
        }
        currentActivity = activity;
        if (pendingActivityClass != null) {
            currentActivity.startActivity(new Intent(currentActivity, pendingActivityClass));
            pendingActivityClass = null;
        }
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        // bindActivity runs only on the first resume after start or after the idle timer marked
        // the app as stopped.
        if (!started) {
            appInstance.bindActivity(activity);
            started = true;
        }


        requireAppInstance().detachActivity(activity);
        appInstance.onActivityPause(activity);

    }

    private static void openViewIntent(Context context, String url) {
        startIntent(context, new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    private static void openAudioPlayer(Context context, String url) {
        Intent intent = new Intent(context, PPAudioPlayerActivity.class);
        intent.setData(Uri.parse(url));
        startIntent(context, intent);
    }

    /**
     * Needs a foreground activity, because the dialog is shown on currentActivity's fragment
     * manager.
     */
    private static void showAudioDialog(String path) {
        AudioDialog.newInstance(path).show(getCurrentActivity().getSupportFragmentManager(), "AudioDialog");
    }

    /**
     * Strips the PPAUDIO: marker and prefers the cached issue file when it exists on disk.
     * Otherwise the stripped path is handed to the dialog as is.
     */
    public static void openAudio(Context context, String link) {
        String path = link.replace("PPAUDIO:", "");
        File entry = (IssueCache.getCurrentInstance()).getEntry(path);
        showAudioDialog(entry.exists() ? entry.getAbsolutePath() : path);
    }

    /**
     * Sends the browser receiver action with ppbt set to browser or header; sendBrowserBroadcast
     * sends the same action with a caller-chosen ppbt.
     */
    public static void broadcastBrowserUrl(Context context, String url, boolean inBrowser) {
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", inBrowser ? "browser" : "header");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Builds a multi-recipient mail intent. Literal "\n" sequences in the body become <br /> tags.
     * The chooser starts, with request code 84 from an Activity context, only when the HTML share
     * builder did not handle it.
     * The event is logged in both cases.
     */
    private static void sendMail(Context context, PPIssue pPIssue, String mailtoUrl) {
        MailTo mailParamsOf = MailTo.parse(mailtoUrl);
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType("text/html");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{mailParamsOf.getTo()});
        intent.putExtra("android.intent.extra.SUBJECT", mailParamsOf.getSubject());
        intent.putExtra("android.intent.extra.CC", new String[]{mailParamsOf.getCc()});
        // The mail body goes through the general parameter pass and then has {userId} filled from
        // the device info.
        String strReplaceParam = ParamsReplacer.replacePlaceholder(ParamsReplacer.replace(mailParamsOf.getBody()), "{userId}", DeviceInfo.getInstance().getUserId(), true);
        boolean zShareHtmlText = false;
        if (!StringUtils.isEmpty(strReplaceParam)) {
            // The regex matches a literal backslash followed by n, not a newline character, so
            // "a\nb" typed in the link becomes "a<br />b".
            String strReplaceAll = strReplaceParam.replaceAll("\\\\n", "<br />");
            if (strReplaceAll == null) {
                strReplaceAll = "";
            }

            // The extra holds the URI-decoded body rendered as HTML, while shareHtmlText gets the
            // text before decoding.
            intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(Uri.decode(strReplaceAll)));
            zShareHtmlText = new ShareIntentBuilder(context, intent).shareHtmlText(strReplaceAll);
        }

        if (!zShareHtmlText) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 84);
            } else {
                startIntent(context, intent);
            }
        }
        requireAppInstance().logEvent(pPIssue, "mail", mailtoUrl, null);
    }

    /**
     * When offline, the gallery's local index.html is broadcast as a header page if the issue has
     * an asset for the url, and otherwise nothing happens. When online, the gallery id is fetched
     * remotely and the callback opens the first returned string and logs both.
     */
    private static void openGallery(final Context context, final PPIssue pPIssue, String url, String galleryId) {
        if (!requireAppInstance().isConnected()) {
            String assetUrl = pPIssue.getAssetUrl(url);
            if (!StringUtils.isEmpty(assetUrl)) {
                broadcastBrowserUrl(context, "file://" + (IssueCache.getCurrentInstance()).getIssueFilePathInRoot(pPIssue, assetUrl) + "/index.html", false);
                return;
            }
            return;
        }

        AppConfiguration.getInstance().fetchRemote(galleryId, (ApiClient.DownloadCallback) (strA, strB) -> {

            openUrl(context, strA);
            requireAppInstance().logEvent(pPIssue, "gallery", strA, strB);

        });
    }

    /**
     * Three cases, checked in order: a galleryId link goes through openGallery, and it is dropped
     * if the parameter turns out to be null. A link with a url parameter is broadcast as a header
     * page. Anything else opens the native image gallery activity.
     */
    private static void openImageGallery(Context context, PPIssue pPIssue, String url) {
        String queryParameter;
        if (FileUtils.hasGalleryId(url)) {
            if ((queryParameter = Uri.parse(url).getQueryParameter("galleryId")) != null) {
                openGallery(context, pPIssue, url, queryParameter);
            }

        } else if (FileUtils.hasUrlParameter(url)) {
            broadcastBrowserUrl(context, url, false);

        } else {
            Intent intent = new Intent(context, PPImageGalleryActivity.class);
            intent.setData(Uri.parse(url));
            startIntent(context, intent);

        }
    }

    private static void openLocalFile(Context context, String url, StringCallback stringCallback) {
        String path = url.replace("file://", "");
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        String homeFolderPath = FileUtils.getHomeFolderPath();
        openUrlWithCallback(context, new File(homeFolderPath).exists() ? String.format("file://%s%s", FileUtils.getHomeFolderPath(), path) : "file:///android_asset" + path, stringCallback);
    }

    private static void openGalleryPage(Context context, String url) {
        // Links to /gallery2.php open the url held in their url parameter; the link as received is
        // kept in the original_url extra.
        String galleryUrl = url.contains("/gallery2.php") ? extractUrlParam(url) : url;

        Intent intent = new Intent(context, PPGalleryActivity.class);
        intent.setData(Uri.parse(galleryUrl));
        intent.putExtra("original_url", url);
        startIntent(context, intent);
    }

    private static void showNote(Context context, String noteLink) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The message is the link minus its first seven characters, so a shorter link throws
        // StringIndexOutOfBoundsException.
        builder.setMessage(noteLink.substring(7));
        builder.setIcon(AppDrawableIds.NOTE_ICON);
        builder.setTitle("Nota");
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Central router. With a null context it falls back to the foreground activity, then to the
     * app instance. Matching is first-wins in the order written, so a url that is both a mail and
     * a gallery link is treated as mail. inBrowser only matters in the final browser broadcast,
     * and stringCallback is used only by local file and host command paths.
     */
    public static void dispatchUrl(Context context, PPIssue pPIssue, String url, StringCallback stringCallback, Boolean inBrowser) {
        Log.d("ReaderApp", "PPApplication.openUrl - " + url);

        if (context == null) {
            context = currentActivity;
            if (context == null) {
                context = (Context) requireAppInstance();
            }

            Check.check(context != null);
        }

        String localBaseUrl2 = getLocalBaseUrl();
        // A url with no colon has no scheme and is resolved under the local base; for example
        // "page.html" is joined to the home folder base.
        if (!url.contains(":") && localBaseUrl2 != null) {
            url = combinePath(localBaseUrl2, url);
        }

        Uri uriParse = Uri.parse(url);
        String queryParameter = uriParse.isHierarchical() ? uriParse.getQueryParameter("closeCurrentView") : null;
        // Finishing happens before routing, yet the finished activity is still used as the context
        // for the intents and broadcasts below.
        boolean fromWebHeader = (context instanceof WebHeaderActivity) && !FileUtils.isGapUrl(url);
        boolean closeRequested = "true".equals(queryParameter) && ((context instanceof PPHeaderActivity) || (context instanceof PPBrowserActivity));

        if (fromWebHeader || closeRequested) {
            ((Activity) context).finish();
        }

        String resolvedUrl = ParamsReplacer.replace(url);
        Log.d("ReaderApp", "PPApplication.openUrl - after replacement: " + resolvedUrl);

        // Internal host commands run only when no issue is given or the issue is unavailable; for
        // an available issue an ArticleHost context is refreshed instead.
        if (FileUtils.isInternalSchemeUrl(resolvedUrl)) {
            if (pPIssue == null || !pPIssue.isAvailable()) {
                handleHostUrl(context, pPIssue, resolvedUrl, stringCallback);
            } else if ((context instanceof ArticleHost)) {
                ((ArticleHost) context).refresh();
            }

        } else if (FileUtils.isMailtoUrl(resolvedUrl)) {
            sendMail(context, pPIssue, resolvedUrl);
        } else if (FileUtils.isNoteLink(resolvedUrl)) {
            showNote(context, resolvedUrl);
        } else if (FileUtils.isAudioLink(resolvedUrl)) {
            openAudio(context, resolvedUrl);
        } else if (FileUtils.isVideoUrl(resolvedUrl)) {
            startFolioVideo(context, resolvedUrl);
        } else if (FileUtils.isGalleryUrl(resolvedUrl)) {
            if (FileUtils.isRelativeFileUrl(resolvedUrl)) {
                openLocalFile(context, resolvedUrl, stringCallback);
            } else {
                openImageGallery(context, pPIssue, resolvedUrl);
            }

        } else if (FileUtils.isGalleryPostUrl(resolvedUrl)) {
            Log.d("ReaderApp", "openUrl: is gallery html url");
            openGalleryPage(context, resolvedUrl);
        } else if (FileUtils.isRelativeFileUrl(resolvedUrl)) {
            openLocalFile(context, resolvedUrl, stringCallback);
        } else {
            // A pptrack parameter only adds tracking; routing continues below.
            if (FileUtils.getQueryParameter2(resolvedUrl, "pptrack") != null) {
                requireAppInstance().track(resolvedUrl);
            }

            // A ppbt parameter sends the url to the browser receiver with that value and skips the
            // remaining checks, including the nitf and mp3 ones.
            String queryParameter2 = FileUtils.getQueryParameter2(resolvedUrl, "ppbt");
            if (queryParameter2 != null) {
                sendBrowserBroadcast(context, resolvedUrl, queryParameter2);
            } else if (FileUtils.isNitfUrl(resolvedUrl)) {
                String articleHtmlUrl = getArticleHtmlUrl(resolvedUrl, context);
                if (articleHtmlUrl != null) {
                    if (FileUtils.isRelativeFileUrl(articleHtmlUrl)) {
                        openLocalFile(context, articleHtmlUrl, stringCallback);
                    } else {
                        broadcastBrowserUrl(context, articleHtmlUrl, false);
                    }

                }
            } else {
                if (FileUtils.isTelUrl(resolvedUrl)) {
                    startIntent(context, new Intent("android.intent.action.VIEW", Uri.parse(resolvedUrl)));
                } else if (FileUtils.isMarketUrl(resolvedUrl)) {
                    openViewIntent(context, resolvedUrl);
                } else if (FileUtils.isSamsungAppsUrl(resolvedUrl)) {
                    openStore(context, resolvedUrl);
                } else if (resolvedUrl == null || !resolvedUrl.toLowerCase().endsWith(".mp3")) {
                    try {
                        broadcastBrowserUrl(context, resolvedUrl, inBrowser);
                    } catch (Exception exception) {
                        Log.e("ReaderApp", "PPApplication.openUrl exception: ", exception);
                    }

                } else {
                    openAudioPlayer(context, resolvedUrl);
                }

            }
        }
    }

    /**
     * The public openUrl variants all route through dispatchUrl. They pass an EmptyStringCallback
     * unless given one and TRUE for inBrowser unless given a flag.
     */
    public static void openUrlForIssue(Context context, PPIssue pPIssue, String url) {
        dispatchUrl(context, pPIssue, url, new EmptyStringCallback(), Boolean.TRUE);
    }

    public static void openUrl(Context context, String url) {
        dispatchUrl(context, null, url, new EmptyStringCallback(), Boolean.TRUE);
    }

    public static void openUrlWithCallback(Context context, String url, StringCallback stringCallback) {
        dispatchUrl(context, null, url, stringCallback, Boolean.TRUE);
    }

    public static void openUrlWithFlag(Context context, String url, Boolean inBrowser) {
        dispatchUrl(context, null, url, new EmptyStringCallback(), inBrowser);
    }

    public static void sendBrowserBroadcast(Context context, String url, String ppbt) {
        Intent intentImgGallery = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intentImgGallery.putExtra("url", url);
        intentImgGallery.putExtra("ppbt", ppbt);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentImgGallery);
    }

    /**
     * Acts on the url's host name, compared case-insensitively. A missing host, or an unknown host
     * with no panel and no "<host>-url" setting, reports an empty string to the callback; the
     * other branches do not call it.
     */
    private static void handleHostUrl(Context context, PPIssue pPIssue, String url, StringCallback stringCallback) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            stringCallback.onResult("");
            return;
        }

        int i = 0;
        if (host.equalsIgnoreCase("sharing")) {
            String string2 = AppConfiguration.getInstance().getString2("sharing-url");
            if (string2 != null) {
                openUrl(context, string2);
            }

        } else if (host.equalsIgnoreCase("bookmarks")) {
            // For bookmarks and the panel hosts below, the host name itself becomes the
            // IssueActivity subtitle; other contexts ignore these commands.
            if ((context instanceof IssueActivity)) {
                ((IssueActivity) context).setSubtitle(host);
            }

        } else if (host.equalsIgnoreCase("toc") || host.equalsIgnoreCase("thumbnails") || host.equalsIgnoreCase("search") || host.equalsIgnoreCase("edit") || host.equalsIgnoreCase("share")) {
            if ((context instanceof IssueActivity)) {
                ((IssueActivity) context).setSubtitle(host);
            }

        } else if (host.equalsIgnoreCase("androidOAuthLogin")) {
            Uri uri = Uri.parse(url);
            List<String> listSingleton = uri.getPathSegments();

            if (!listSingleton.isEmpty()) {
                // The first path segment is URL-decoded and broadcast as a header page; a url with
                // no path does nothing.
                broadcastBrowserUrl(context, URLDecoder.decode(listSingleton.get(0)), false);
            }

        } else {
            if (host.equalsIgnoreCase("crash")) {
                // Deliberate crash
                throw new NullPointerException();
            }

            if (host.equalsIgnoreCase("template")) {
                Uri uri2 = Uri.parse(url);
                List<String> listSingleton2 = uri2.getPathSegments();

                String queryParameter = uri2.getQueryParameter("id");
                String queryParameter2 = uri2.getQueryParameter("contentUrl");
                String queryParameter3 = uri2.getQueryParameter("ppnav");
                if (listSingleton2 != null && listSingleton2.size() > 0 && !StringUtils.isEmpty(queryParameter) && !StringUtils.isEmpty(queryParameter2)) {
                    String templateName = listSingleton2.get(0);
                    String customParameters = "filename:" + queryParameter + ".xml,xpath://" + templateName.toUpperCase();
                    if (StringUtils.isEmpty(queryParameter3)) {
                        queryParameter3 = "primary";
                    }

                    openUrl(context, ParamsReplacer.replacePlaceholder(ParamsReplacer.replacePlaceholder(ParamsReplacer.replacePlaceholder("file://templates/html/" + templateName + "/" + templateName + ".html?hwacceleration=true&ppnav={ppnav}&contentUrl={contentUrl}&customParameters={customParameters}#ppbt=header", "{contentUrl}", queryParameter2, true), "{ppnav}", queryParameter3, true), "{customParameters}", customParameters, true));
                }

            } else if (host.equalsIgnoreCase("close")) {
                boolean isActivity = context instanceof Activity;
                if ((context instanceof PPBrowserActivity) || (context instanceof PPHeaderActivity)) {
                    i = 1;
                }

                // Any Activity context is finished; the browser and header check adds no extra
                // case, since both are activities.
                if (isActivity || i != 0) {
                    ((Activity) context).finish();
                }

            } else if (!handleCydenexPanel(context, url)) {
                // Fallback looks up "<host>-url" in the configuration, so host help reads
                // "help-url" and opens its value.
                String string22 = AppConfiguration.getInstance().getString2(host + "-url");
                if (!StringUtils.isEmpty(string22)) {
                    openUrl(context, string22);
                } else {
                    stringCallback.onResult("");
                }

            }
        }
    }

    /**
     * Takes the last path segment as a package name and launches that app if it is installed.
     * Otherwise it opens the url in the installed store app named below. If neither is present, it
     * shows the store error dialog.
     */
    private static void openStore(Context context, String url) {
        String[] strArrSplit = url.split("/");
        String packageName = strArrSplit[strArrSplit.length - 1];
        if (FileUtils.isPackageInstalled(packageName)) {
            FileUtils.launchAppByPackage(packageName, context);
            return;
        }

        if (FileUtils.isPackageInstalled("com.sec.android.app.samsungapps")) {
            Intent launchIntentForPackage = requireAppInstance().getPackageManager().getLaunchIntentForPackage("com.sec.android.app.samsungapps");
            launchIntentForPackage.setData(Uri.parse(url));
            startIntent(context, launchIntentForPackage);
            return;
        }

        FileUtils.showDialogOnMainThread(context, StringResources.STORE_ERROR_TITLE, StringResources.STORE_ERROR_MESSAGE);
    }

    @Override
    public String getAppName() {
        // Label comes from the application info through the package manager, so it follows the
        // manifest label and its localisation.
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public enum DisplayType {
        DISPLAY_PHONE,
        DISPLAY_TABLET
    }
}
