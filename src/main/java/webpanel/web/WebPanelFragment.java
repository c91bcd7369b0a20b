package webpanel.web;

import ui.webview.FullscreenChromeClient;
import ui.webview.NavigationWebViewClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.activity.ReaderBaseActivity;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPWebView;

import app.config.AppColorIds;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.CydenexWebJSInterface;
import app.config.StringResources;

import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;

import app.dradavo.IssueDownloader;
import app.dradavo.PdfCache;

import app.telemetry.StringUtils;

import logging.Logger;

import app.player.DefaultClient;
import app.player.ConsentListener;

import pages.DefaultGestureListener;
import app.panel.PageController;
import pages.VerticalGestureListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for displaying interactive objects into panels.
 * <p> It can only be used with other panels inside a pager
 * <p> It uses a webView for displaying the web content and handles:
 * <ul>
 * <li>pause and resume of the page when the hosting activity is paused or resumed</li>
 * <li>a placeholder message when a web page can't be loaded because the network is not available</li>
 * <li>issue download events forwarded to the javascript side</li>
 * </ul>
 * </p>
 */
public class WebPanelFragment extends PageController {

    private ReaderHost app;

    // widgets used in this class
    private FrameLayout container;
    private TextView placeholderView;
    private PPWebView webView;

    private String name;
    private String url;
    private boolean userVisible;
    private GestureDetectorCompat detector;
    private FullscreenChromeClient chromeClient;

    /**
     * Registered in onAttach and unregistered in onDetach. The javascript call is wrapped in try
     * so pages without the Ralsavia object ignore it.
     */
    private final BroadcastReceiver
            configReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            if (webView != null) {
                webView.loadUrl("javascript:try { Ralsavia.onConfigurationUpdated(); } catch(e) {};");
            }
        }

    };

    /**
     * Tracks screen state between onResume and onPause. It starts as on, since it is only
     * registered while the fragment is resumed.
     */
    private static class ScreenStateReceiver extends BroadcastReceiver {

        public boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }

    }

    private IssueDownloader issueController;
    private ScreenStateReceiver screenReceiver;
    private IntentFilter screenFilter;

    private final Map extras = new HashMap();

    /**
     * Creates a new instance for the provided panel.
     *
     * @param position The panel position.
     * @param isActive Whether the panel is active.
     * @param name     The tab name.
     * @param url      The panel url.
     * @return The new fragment.
     */
    public static WebPanelFragment newInstance(int position,
                                               boolean isActive,
                                               String name,
                                               String url) {
        WebPanelFragment fragment = new WebPanelFragment();
        putArguments(position, isActive, fragment, name, url);
        return fragment;
    }

    /**
     * Posts a javascript command to the web view.
     *
     * @param logName The event name for tracing purposes.
     * @param event   The event content.
     */
    private void postJsEvent(String logName, String event) {
        if (webView != null) {
            // Posted to the web view so loadUrl runs on its thread. The null check repeats in
            // executeJs because the view may be destroyed before the post runs.
            webView.post(() -> executeJs(event, logName));
        }
    }

    private void executeJs(String event, String logName) {
        if (webView != null) {
            // The try/catch keeps a missing handler from breaking the page and logs the event name
            // instead.
            String command = "javascript:try{" + event + "}catch(e){console.log('exception firing " + logName + " Ralsavia event from native');};";
            Logger.debug("PPWebPanelFragment.executeJsCommandToWebView - webview: " + name + "; command: " + command);
            webView.loadUrl(command);
        }
    }

    public void resetWebView() {
        if (webView != null) {
            // Pausing only on a modern web view, then loading a blank page, stops media and
            // scripts of the old page.
            if (FileUtils.isModernWebView()) {
                webView.onPause();
            }
            webView.loadUrl("about:blank");
            // Called also as the page-end callback of the web client, so every reset installs a
            // fresh close callback.
            register(new DefaultClient(this));
        }
    }

    @Override
    public void onIdle() {
        // nothing to do here
    }

    /**
     * Builds the web view for the hosting activity unless one exists already.
     */
    @Override
    public void initView() {
        FragmentActivity activity = getActivity();
        if (webView == null && activity instanceof AppCompatActivity) {
            initWebView((AppCompatActivity) activity);
        }
    }

    /**
     * The panel can load once its container view has been created.
     */
    @Override
    public boolean isReady() {
        return container != null;
    }

    /**
     * Loads the panel url, or shows the offline placeholder when a web url has no network.
     */
    @Override
    public void loadContent() {
        updateWebOrPlaceholder();
    }

    /**
     * Starts or stops the media of the page.
     */
    @Override
    public void setActive(boolean active) {
        setStarted(active);
    }

    /**
     * The first part of the issue is available; the page only follows progress and completion.
     */
    @Override
    public void onScrollEnd() {
        // nothing to do here
    }

    /**
     * Pauses the execution of all the HTML5 audio and video playing into the current WebView
     */
    @Override
    public void onActivityPaused() {
        if (webView != null) {
            webView.loadUrl("javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
        }
    }

    /**
     * Resumes the execution of the HTML5 audio and video playing into the current WebView
     */
    @Override
    public void onActivityResumed() {
        if (webView != null) {
            webView.loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
        }
    }

    /**
     * Handles back button pressed event.
     *
     * @return true if the back button press is handled by the chrome client's custom view
     */
    @Override
    public boolean onBackPressed() {
        boolean isCustomViewShowing;

        // With hardware acceleration the custom view is treated as never showing, so back always
        // resets the web view.
        if (FileUtils.isHardwareAccelerated()) {
            isCustomViewShowing = false;
        } else {
            isCustomViewShowing = chromeClient.isCustomViewShowing();
        }

        if (!isCustomViewShowing) {
            resetWebView();
        }

        return isCustomViewShowing;
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public boolean goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void goForwardInWebView() {
        if (webView != null) {
            webView.goForward();
        }
    }

    // +----------------------------------------------------------------
    //  + initialization
    //  +----------------------------------------------------------------

    /**
     * Creates and sets up the web view, then loads the panel url.
     */
    private void initWebView(AppCompatActivity activity) {
        webView = new PPWebView(activity);
        webView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                )
        );
        // The tag lets code holding only the view find this fragment.
        webView.setTag(this);

        // set up the WebView
        WebSettings webSettings = webView.getSettings();
        // keeps the intrinsic size of the page inside internal browser
        webSettings.setUseWideViewPort(false);
        // turn on auto-fitting
        webSettings.setLoadWithOverviewMode(true);
        // Pages from file urls may not read other origins, even when file access is enabled
        // further down.
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // hardware rendering
        final boolean isHw = FileUtils.isHardwareAccelerated();
        if (isHw) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

            if (FileUtils.isThirdPartyCookiesSupported()) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

        }

        ActionBar actionBar = null;
        // An activity without an action bar leaves actionBar null, and the chrome client then gets
        // null.
        try {
            actionBar = activity.getSupportActionBar();
        } catch (NullPointerException e) {
            // if the current activity doesn't have an ActionBar, we pass null below
            e.printStackTrace();
        }

        chromeClient = new FullscreenChromeClient(webView,
                (FrameLayout) activity.findViewById(AppViewIds.FULLSCREEN_CONTAINER),
                actionBar, name);
        webView.setWebChromeClient(chromeClient);

        NavigationWebViewClient webViewClient = createWebViewClient(activity, webSettings, this::resetWebView);
        webView.setWebViewClient(webViewClient);

        webView.setBackgroundColor(getBackgroundColor());

        webView.loadUrl(url);
        // tint Actionbar to the web panel background color when in transparent mode
        tintActionBar();
        // binds the touch listener if necessary
        bindTouchListener();
    }

    /**
     * Creates the <em>NavigationWebViewClient</em> for this fragment; when the activity provides browser params,
     * the page gets a javascript interface and the featured content.
     *
     * @return The {@link NavigationWebViewClient}
     */
    private NavigationWebViewClient createWebViewClient(AppCompatActivity activity,
                                                        WebSettings webSettings,
                                                        Runnable onPageEnd) {
        NavigationWebViewClient webViewClient;
        // Only a BaseReaderActivity with non-null browser params gets the javascript bridge,
        // storage and file access. The preferences file is named after the params url.
        if (hasBrowserParams()) {
            ReaderBaseActivity pa = (ReaderBaseActivity) activity;
            OpenBrowserLocalParams browserLocalParams = pa.getBrowserLocalParams();
            SharedPreferences prefs = activity.getSharedPreferences(browserLocalParams.getUrl(), Context.MODE_PRIVATE);
            CydenexWebJSInterface jsInterface = new CydenexWebJSInterface(prefs, webView);
            webView.addJavascriptInterface(jsInterface, "androidInterface");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAllowFileAccess(true);
            webViewClient = new FeaturedArticleWebClient(
                    activity, this, webView, name, userVisible, onPageEnd, jsInterface, browserLocalParams);
        } else {
            webViewClient = new NavigationWebViewClient(
                    activity, this, webView, name, userVisible, onPageEnd);
        }
        return webViewClient;
    }

    private boolean hasBrowserParams() {
        boolean hasParams = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof ReaderBaseActivity) {
            ReaderBaseActivity pa = (ReaderBaseActivity) activity;
            if (pa.getBrowserLocalParams() != null) {
                hasParams = true;
            }
        }
        return hasParams;
    }

    /**
     * Tests if this fragment is associated to a web page.
     */
    private boolean hasHttpUrl() {
        // Only urls starting with http depend on network state; local urls always load the web
        // view directly.
        return !StringUtils.isEmpty(url) && url.startsWith("http");
    }

    /**
     * Removes the provided view from the container if it is attached to it.
     */
    private void detachView(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // A view is only removed from this fragment's own container, so a view already moved
            // elsewhere is left untouched.
            if (parent == container) {
                FrameLayout frame = (FrameLayout) parent;
                frame.removeView(view);
            }
        }
    }

    private void tintActionBar() {
        FragmentActivity activity = getActivity();
        // tint ActionBar
        if (activity instanceof PPBrowserActivity || activity instanceof PPHeaderActivity) {
            ReaderBaseActivity baseActivity = (ReaderBaseActivity) activity;

            ColorDrawable drawable = baseActivity.getActionBarBackground();
            // A missing drawable counts as opaque (255), so no tint is applied.
            final int alpha = drawable != null ? drawable.getAlpha() : 255;
            if (alpha < 255) {

                int tintColor = FileUtils.getDrawableColor(drawable);
                // The tint keeps the background's RGB but starts fully transparent. Scrolling then
                // fades it in.
                ColorDrawable dr = new ColorDrawable(Color.argb(255
                        , Color.red(tintColor)
                        , Color.green(tintColor)
                        , Color.blue(tintColor)));
                dr.setAlpha(0);

                ActionBar ab = baseActivity.getSupportActionBar();
                if (ab == null) {
                    return;
                }
                ab.setBackgroundDrawable(dr);
                webView.setOnScrollChangedListener((view, left, top, oldLeft, oldTop) ->
                        updateActionBarAlpha(dr, view, left, top, oldLeft, oldTop));
            }
        }
    }

    private void bindTouchListener() {
        if (webView != null) {
            webView.setOnTouchListener((view, event) -> onWebTouch(view, event));
        }
    }

    private void attachWebView() {
        detachView(webView);
        // Each attach builds a new web view and reloads the url; the old one is detached and
        // destroyed.
        destroyWebView();
        initWebView((AppCompatActivity) container.getContext());
        container.addView(webView);
    }

    /**
     * Enables hardware rendering when needed and forwards the touch to the gesture detector.
     *
     * @return true only for a cancelled touch
     */
    private boolean onWebTouch(View view, MotionEvent motionEvent) {
        // Switching to a hardware layer on touch re-enables hardware rendering on modern web
        // views.
        if (FileUtils.isModernWebView()) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
        if (detector != null) {
            detector.onTouchEvent(motionEvent);
        }
        // Cancelled touches are consumed; all others continue to the web view.
        return motionEvent.getAction() == MotionEvent.ACTION_CANCEL;
    }

    private boolean onPlaceholderTouch(View view, MotionEvent motionEvent) {
        // The touch is consumed only when the detector exists and did not handle the event.
        return detector != null && !detector.onTouchEvent(motionEvent);
    }

    private GestureDetector.SimpleOnGestureListener createGestureListener(String orientation) {
        GestureDetector.SimpleOnGestureListener listener;
        // Any value other than "vertical" (case ignored), including empty, falls back to the
        // horizontal listener.
        if (!StringUtils.isEmpty(orientation) && orientation.equalsIgnoreCase("vertical")) {
            listener = new VerticalGestureListener(this);
        } else {
            // horizontal panel orientation by default
            listener = new DefaultGestureListener(this);
        }
        return listener;
    }

    private void setupGestureDetector(FragmentActivity activity) {
        String orientation = settings.getString2("cydenex-panels-orientation");
        GestureDetector.SimpleOnGestureListener listener = createGestureListener(orientation);
        detector = new GestureDetectorCompat(activity, listener);
    }

    private static void updateActionBarAlpha(ColorDrawable dr, View scrollView, int left, int top, int oldLeft, int oldTop) {
        int height = PPApplication.dpToPx(340);
        // Scroll offset is clamped to 0..340dp and mapped to alpha 0..255. Halfway, at 170dp,
        // gives about 127.
        int bounded = Math.min(Math.max(top, 0), height);
        float alpha = ((float) bounded / height) * 255;
        dr.setAlpha((int) alpha);
    }

    private void updateWebOrPlaceholder() {
        if (container != null) {
            if (hasHttpUrl()) {
                showNetworkState();
            } else {
                attachWebView();
            }
        }
    }

    /**
     * Shows the web view when the network is connected, otherwise a placeholder message.
     */
    private void showNetworkState() {
        if (PPApplication.requireAppInstance().isConnected()) {
            detachView(placeholderView);
            attachWebView();
        } else {
            detachView(webView);
            showPlaceholder();
        }
    }

    private void showPlaceholder() {
        detachView(placeholderView);
        if (placeholderView == null) {
            FragmentActivity activity = getActivity();
            placeholderView = new TextView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            placeholderView.setLayoutParams(params);
            placeholderView.setGravity(Gravity.CENTER);
            int padding = PPApplication.dpToPx(35);
            placeholderView.setPadding(padding, padding, padding, padding);
            placeholderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            int colorId;
            float[] hsv = new float[3];
            // background color is important to choose a good text color
            int backgroundColor = getBackgroundColor();
            Color.colorToHSV(backgroundColor, hsv);
            // we choose a text color based on background color's value
            if (hsv[2] < 0.3) {
                colorId = AppColorIds.TEXT_DARK;
            } else {
                colorId = AppColorIds.TEXT_LIGHT;
            }
            int resourceColor = ViewThemeUtils.getResourceColor(getContext(), colorId);
            placeholderView.setTextColor(resourceColor);
            placeholderView.setText(StringResources.OFFLINE_MESSAGE);
            placeholderView.setOnTouchListener((view, motionEvent) -> onPlaceholderTouch(view, motionEvent));
        }
        // The placeholder is built once and reused. It is detached first so adding it twice does
        // not throw.
        container.addView(placeholderView);
    }

    // +----------------------------------------------------------------
    //  + generic
    //  +----------------------------------------------------------------

    /**
     * Dispatches the download progress of the panel's issue to the javascript side.
     *
     * @param status The download status.
     * @param done   How much the download progressed.
     * @param total  The total size.
     */
    @Override
    public void onPositionScrolled(int status, float done, float total) {
        // Progress may arrive off the main thread; the js call is built on main.
        PPApplication.runOnMain(() -> notifyIssueProgress(status, done, total));
    }

    private void notifyIssueProgress(int status, float done, float total) {
        PPIssue issue = issueController.getIssue();
        // Status 100 means complete. Ids are quoted in single quotes in the js call, so an id
        // containing a quote breaks the call.
        if (status == 100) {
            String call = "Ralsavia.onDradaVoComplete('" + issue.getPublicationId() + "', '" + issue.getIssueId() + "');";
            postJsEvent("onDradaVoComplete", call);
        } else {
            String call = "Ralsavia.onDradaVoProgress('" + issue.getPublicationId() + "', '" + issue.getIssueId() + "', " + done + ", " + total + ");";
            postJsEvent("onDradaVoProgress", call);
        }
    }

    // +----------------------------------------------------------------
    //  + lifecycle
    //  +----------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        name = getUrl();
        url = getContentUrl();

        app = (ReaderHost) activity.getApplication();
        app.getConfig();

        // strips the fragment from the panel url
        if (!FileUtils.isModernWebView()) {
            // Older web views get the url without its fragment, e.g. page.html#x becomes
            // page.html.
            Uri uri = Uri.parse(url);
            url = url.replace("#" + uri.getEncodedFragment(), "");
        }

        // A view surviving from an earlier attach is kept, not rebuilt.
        if (webView == null) {
            initWebView((AppCompatActivity) activity);
        }

        setupGestureDetector(activity);

        // notifies the page when the configuration is updated
        IntentFilter intentFilter = new IntentFilter("FirebaseService.configurationUpdate");
        LocalBroadcastManager.getInstance(activity).registerReceiver(configReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenStateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (FrameLayout) inflater.inflate(AppLayoutIds.WEB_PANEL, container, false);
        updateWebOrPlaceholder();
        // The listener is added here and removed in onDestroy, which requires onCreateView to have
        // run.
        issueController = PdfCache.getInstance().getDownloadManagerFor((Context) app);
        issueController.addListener(this);
        return this.container;
    }

    @Override
    public void onDestroy() {
        // removes this panel as a listener for its current issue download
        issueController.removeListener(this);
        resetWebView();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // unregister the local broadcast receiver
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(configReceiver);
        }
        // standard super call
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home && getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        consentListener.onMessage(ConsentListener.PlaybackCommand.PAUSE.getName());
        // reload every iframe of the page
        if (webView != null) {
            // Reassigning each iframe src reloads it, which stops embedded media. It needs jQuery
            // on the page.
            webView.loadUrl("javascript:$(\"iframe\").each(function() {var src= $(this).attr('src');$(this).attr('src',src);});");
        }
        // check if paused due to the screen off
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A pause caused by screen off leaves the options menu alone.
            if (screenReceiver.screenOn) {
                activity.invalidateOptionsMenu();
            }
            // This is paired with the registration in onResume. An unmatched call throws.
            activity.unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
        consentListener.onMessage(ConsentListener.PlaybackCommand.RESUME.getName());
        // track screen on and off while resumed
        if (getActivity() != null) {
            getActivity().registerReceiver(screenReceiver, screenFilter);
        }
    }

    @Override
    public String toString() {
        // The label says url but prints the tab name.
        return super.toString() + " {position= " + backgroundColor + "} {url= " + name + "} ";
    }


    public void openInSafari() {
        if (webView != null) {
            String currentUrl = webView.getUrl();
            if (currentUrl != null) {
                // The old fragment is replaced by #ppbt=safari, marking the url for opening in the
                // external browser.
                currentUrl = currentUrl.replace("#" + Uri.parse(currentUrl).getFragment(), "");
                currentUrl += "#ppbt=safari";
                // open URL in the external browser
                FragmentActivity activity = getActivity();
                PPApplication.openUrl(activity, currentUrl);
            }
        }
    }

}
