/*
 * Provides the process-wide application object that implements ReaderHost, and stores a static
 * reference to itself in onCreate for getInstance. Many host callbacks do nothing or return fixed
 * values such as null, 0, false or Typeface.DEFAULT. The others answer from Android services: the
 * app label comes from the package manager, display metrics from the default display, and
 * connectivity from HttpHelper. showDialog walks numbered panel keys in AppConfiguration and hands
 * the matching URL to PPApplication.broadcastBrowserUrl. MultiDex is installed when the base
 * context attaches.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.host.DownloadQueue;
import app.host.JsonModel;

import config.ConfigProvider;
import viewer.ViewerListener;

import app.host.AppConfiguration;
import app.ralsavia.NetworkInfoHelper;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;

import video.VideoEventListener;

import app.telemetry.StringUtils;

import com.ralsavia.reader.util.HttpHelper;

public abstract class BaseApplication extends MultiDexApplication implements ReaderHost {

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public String getAppName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    @Override
    public String getIssueId() {
        return new NetworkInfoHelper(this).getConnectionType();
    }

    @Override
    public ConfigProvider getConfig() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setListener(ViewerListener listener) {
    }

    @Override
    public void removeListener(ViewerListener listener) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public DisplayMetrics getDisplayMetrics2() {
        // Builds new metrics on every call, unlike getPageCount, which measures once and caches
        // the result.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    @Override
    public void setCount(int count) {
    }

    /**
     * Holds -1 until getPageCount first measures the display, and the cached shorter side in
     * pixels after that.
     */
    private int orientation = -1;

    @Override
    public int getPageCount() {
        if (orientation == -1) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Keeps the smaller of width and height, for example 1080 for a 1080x2340 display. It
            // is measured once and never refreshed afterwards.
            orientation = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
        }
        return orientation;
    }

    @Override
    public boolean isConnected() {
        return new HttpHelper().isNetworkAvailable(this);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Shows web panel number id (0-based) of the configuration, counted over the same keys as
     * PPApplication.handleCydenexPanel counts them, as a web page with its header.
     */
    @Override
    public void showDialog(Context context, int id) {
        AppConfiguration config = AppConfiguration.getInstance();
        String name = "";
        // Scans slots 1 to 200. A slot counts if it has a top-level panel URL or, failing that, a
        // second-level URL keyed by the most recent panel name in lower case.
        for (int slot = 1, count = 0; slot < 201; slot++) {
            String url = config.getString2("cydenex-panel-" + slot + "-url");
            if (!StringUtils.isEmpty(url)) {
                String panelName = config.getString2("cydenex-panel-" + slot + "-name");
                // An empty panel name keeps the previous one, so later second-level keys still use
                // the last named panel.
                name = StringUtils.isEmpty(panelName) ? name : panelName;
            } else {
                url = config.getString2("second-level-" + name.toLowerCase() + "-panel-" + slot + "-url");
            }
            // count++ runs only when a URL was found, because && short-circuits, so id counts
            // found URLs rather than slots. Example with id 1: slot 1 has a panel URL, so count is
            // 0, there is no match, and count becomes 1. Slot 2 has only a second-level URL, count
            // 1 matches, and that URL is opened. If nothing matches by slot 200, nothing is shown.
            if (!StringUtils.isEmpty(url) && count++ == id) {
                PPApplication.broadcastBrowserUrl(context, url, false);
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that anything reached from it already gets a non-null
        // getInstance.
        instance = this;
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void bindActivity(Activity activity) {
        // resume the WebView timers
        WebView w = new WebView(getApplicationContext());
        // resumeTimers acts on all WebViews in the process, so a throwaway instance is enough to
        // make the call.
        w.resumeTimers();
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public Typeface getTypefaceByName(String name) {
        return Typeface.DEFAULT;
    }

    /**
     * One queue per application object, created with it and handed out by getDownloadQueue.
     */
    private final DownloadQueue downloadQueue = new DownloadQueue();

    @Override
    public DownloadQueue getDownloadQueue() {
        return downloadQueue;
    }

    @Override
    public void finish2() {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public JsonModel getSettings() {
        return null;
    }

    @Override
    public void setObserver(VideoEventListener observer) {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because installation needs the attached base context.
        MultiDex.install(this);
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

}
