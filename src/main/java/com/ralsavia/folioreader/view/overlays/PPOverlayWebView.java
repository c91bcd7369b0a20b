/*
 * Shows a web page inside a folio overlay, building its WebView lazily on the first play and
 * loading either a remote http(s) address or a local HTML file. A script read from the app assets
 * is spliced into the local page after its head tag. The page is loaded after a one-second delay.
 * Pausing swaps in a blank page, and detaching from the window drops the WebView so that the next
 * play builds a fresh one. Visibility changes made through setVisibilityAnimated pause or resume
 * the page. Two nested clients log page activity, run an optional webview.js from the home folder
 * after each page load, confirm JavaScript alerts and start videos shown in custom views.
 */
package com.ralsavia.folioreader.view.overlays;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ui.webview.FullscreenChromeClient;
import app.host.Callback;
import app.folio.action.ActionContext;
import app.overlay.WebViewOverlayData;

import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.util.FileUtils;

import logging.Logger;
import actions.ActionRegistry;
import j8.OverlayIds;
import j8.OverlayStrings;
import app.ui.FolioResources;
import app.ui.OverlayWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PPOverlayWebView extends BaseOverlay {

    /**
     * Asset script text spliced into local pages; it is an empty string until loadInjectedScript
     * reads the asset, and it stays empty if reading fails.
     */
    private String injectedScript;
    /**
     * Null until setUp runs and set back to null on detach; play treats null as the signal to
     * rebuild everything.
     */
    protected OverlayWebView webView;
    private final WebViewOverlayData config;
    private final Context context;
    /**
     * String form of the configured file URI, used both as a URL to load and as a filesystem path.
     */
    private String filePath;


    public PPOverlayWebView(
            final Context context,
            final ActionContext actionContext,
            boolean middleOverlay,
            float scale,
            FolioResources folioResources,
            FolioPageContainer container,
            PPFolioViewPager folioViewPager,
            final WebViewOverlayData config) {

        super(context, config, actionContext, scale, folioResources, container, folioViewPager, middleOverlay);
        ActionRegistry.register(this);

        this.context = context;
        this.config = config;
    }

    /**
     * Reads config.json from the same directory as filePath, so "/a/b/index.html" gives
     * "/a/b/config.json". It walks manifest.widget.properties.fileListProperty.$id. A missing key
     * or a null value along the way is caught and only logged, leaving the scale unchanged.
     */
    private void correctInitialScale() {
        // can Widget be 360 format? we should know...
        String configFilePath = new File(filePath).getParent() +"/config.json";
        String fileJson = FileUtils.readFileAsUtf8(configFilePath);

        try {
            JSONObject config = new JSONObject(fileJson);
            final JSONObject settingsData = config.getJSONObject("manifest")
                    .getJSONObject("widget")
                    .getJSONObject("properties")
                    .getJSONObject("fileListProperty");

            if (settingsData.getString("$id").equalsIgnoreCase("360files")) {
                // webview should be set to 50% - fix for 360 visualization
                webView.setInitialScale((int)(50.0f * pageScale));
            }
        } catch (JSONException | NullPointerException ex) {
            Logger.warning("PPOverlayWebView.correctInitialScaleIfNeeded - This is not a 360 widget - " + ex.getMessage());
        }
    }


    private int backgroundColorFor(final WebViewOverlayData config) {
        // RGB is always white, so the background is either fully transparent (alpha 0) or opaque
        // white (alpha 255).
        return Color.argb((config.isUseTransparentBackground()) ? 0 : 255, 255, 255, 255);
    }

    private void loadInjectedScript() {
        // The script is reset first so that a failed read leaves an empty script rather than the
        // previous one.
        injectedScript = "";
        try {
            String injectedScriptPath = getContext().getString(OverlayStrings.injected_script);
            InputStream is = getContext().getAssets().open(injectedScriptPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String str;
            StringBuilder builder = new StringBuilder();
            while ((str = br.readLine()) != null) {
                // readLine strips line terminators, so each line is rejoined with "\n" to keep
                // line-based JavaScript such as // comments intact.
                builder.append(str);
                builder.append("\n");
            }
            is.close();
            injectedScript = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void initWebView(Context context, final WebViewOverlayData config) {
        webView = new OverlayWebView(context);
        webView.setDoubleTapEnabled(false);
        // The context must be an Activity containing the fullscreen container, otherwise the cast
        // throws ClassCastException.
        webView.setFullscreenContainer(((RelativeLayout) ((Activity) getContext()).findViewById(OverlayIds.fullscreen_container)));
        webView.setInlineContainer(this);
        webView.setWebChromeClient(new PPChromeClient(this.getContext(), webView));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new FolioWebViewClient());
        webView.setBackgroundColor(backgroundColorFor(config));
        // WebView.resumeTimers is process-wide and resumes JavaScript timers for every WebView,
        // not just this one.
        webView.resumeTimers();

        configureSettings();
    }

    /**
     * JavaScript must be on for the injected and home-folder scripts to run, and file access lets
     * local pages load their relative resources. Wide viewport with overview mode lays out the
     * page at its own viewport width, then zooms out to fit.
     */
    private void configureSettings() {
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void readFilePath(final WebViewOverlayData config) {
        this.filePath = config.getFileUri().toString();
    }

    /**
     * If the WebView is not yet in this layout, it is attached and loaded in a Runnable posted to
     * the main looper. Otherwise the load happens right away on the calling thread.
     */
    private void loadUrlWhenAttached(final Callback callback) {
        if (webView.getParent() == null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    attachWebView();
                    loadUrl(callback);
                }
            });
        } else {
            loadUrl(callback);
        }
    }

    private void loadUrl(final Callback callback) {
        webView.loadUrl(this.filePath);
        // The callback runs as soon as the load is issued, not when the page finishes.
        invokeCallback(callback);
    }

    /**
     * A missing file only invokes the callback, without attaching or loading anything. An existing
     * file gets the 360 scale check, is attached if needed, and is read, patched and loaded one
     * second later.
     */
    private void loadLocalPage(final Callback callback) {
        if (!new File(filePath).exists()) {
            invokeCallback(callback);
            return;
        } else {
            correctInitialScale();
        }
        if (webView.getParent() == null) {
            attachWebView();
        }
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may have been detached and nulled during the delay; the callback still
                // runs in that case.
                if (webView != null) {
                    // String.replace patches every literal "<head>", and the match is
                    // case-sensitive. A head tag written as "<HEAD>" or carrying attributes gets
                    // no injected script.
                    String modifiedData = FileUtils.readFileAsUtf8(filePath).replace("<head>", String.format("<head><script type=\"text/javascript\">%s</script>", injectedScript));
                    webView.loadDataWithBaseURL(String.format("file://%s", filePath), modifiedData, "text/html", "UTF-8", "");
                }
                invokeCallback(callback);
            }
        }, 1000);

    }

    private void invokeCallback(final Callback callback) {
        if (callback != null) {
            callback.accept(null);
        }
    }

    /**
     * initWebView must run before anything touches webView, and readFilePath must run before play
     * reads filePath.
     */
    private void setUp(Context context, final WebViewOverlayData config) {
        initWebView(context, config);
        readFilePath(config);
        this.loadInjectedScript();
    }

    private class FolioWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("Ralsavia", String.format("FolioWebViewClient.onLoadResource - %s", url));
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * After every page finishes, including about:blank loaded by pause, an existing webview.js
         * in the home folder is run in the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String perferencesScriptPath = FileUtils.getHomeFolderPath() + "/webview.js";
            String perferencesScriptContents;
            if (new File(perferencesScriptPath).exists()) {
                perferencesScriptContents = FileUtils.readFileAsString(perferencesScriptPath, "UTF-8");
                // The file must hold a function expression: "function(){...}" becomes
                // "javascript:(function(){...})()", which calls it at once.
                String script = "javascript:(" + perferencesScriptContents + ")()";
                view.loadUrl(script);
            }
        }
    }

    private void attachWebView() {
        // The WebView fills this overlay in both directions.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layout);
        addView(webView);
    }

    @Override
    public void play(final Callback callback, final boolean refresh) {
        if (webView == null)
            setUp(context, config);

        if (filePath.startsWith("http://") || filePath.startsWith("https://"))
            loadUrlWhenAttached(callback);
        else
            loadLocalPage(callback);
    }

    @Override
    public void pause(Callback callback) {

        super.pause(callback);
        if (this.webView != null) {
            // Loading a blank page unloads the content, which stops its scripts and media. The
            // callback is invoked here only when a web view exists.
            webView.loadUrl("about:blank");
            invokeCallback(callback);
        }

    }

    @Override
    public void stop(Callback callback) {

        // super.stop runs first, then pause blanks the page.
        super.stop(callback);
        pause(callback);
        invokeCallback(callback);

    }

    @Override
    protected void onDetachedFromWindow() {

        // Removing and nulling the view means the next play runs setUp again, re-reading the file
        // path and the asset script.
        super.onDetachedFromWindow();
        this.removeView(webView);
        webView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tracked, so each gesture is recorded once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            tracker.trackFeature(this.config.getRootFolio().getIssueFolio(), "webview", null, this.config.getId());
        }
        // Defers to super, so tracking never changes how touches are dispatched.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void setVisibilityAnimated(int visibility, double animationTime, Callback closureCallback) {
        super.setVisibilityAnimated(visibility, animationTime, closureCallback);
        // GONE pauses, VISIBLE replays only if the view already exists, and INVISIBLE does nothing
        // here.
        if (visibility == GONE) {
            pause(null);
        } else if (visibility == VISIBLE) {
            if (this.webView != null)
                play(null, false);
        }
    }

    /*
     * Gestione della view per la riproduzione del contenuto video
     */
    private class PPChromeClient extends FullscreenChromeClient implements MediaPlayer.OnErrorListener {

        /**
         * Hands the WebView to FullscreenChromeClient.
         */
        PPChromeClient(Context context, OverlayWebView webView) {
            super(context, webView);
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Logger.debug(String.format("PPChromeClient.onConsoleMessage - %s -- From line %d of %s", message, lineNumber, sourceID));
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.debug(String.format("PPChromeClient.onConsoleMessage - %s -- From line %d of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
            return true;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(final WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.w("Ralsavia", String.format("Webview JS prompt: %s", message));
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (view instanceof android.widget.FrameLayout) {
                android.widget.FrameLayout frame = (android.widget.FrameLayout) view;
                if (frame.getFocusedChild() instanceof android.widget.VideoView) {
                    android.widget.VideoView video = (android.widget.VideoView) frame.getFocusedChild();
                    video.setOnCompletionListener(this);
                    video.setOnErrorListener(this);
                    video.start();
                }
            }
        }

        /*
         **********************************************************************
         * 
         * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
         *
         *********************************************************************/
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
        }

        /*
         ***************************************************************
         * 
         * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
         * 
         **************************************************************/
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // the completion listener, which here does nothing.
            return false;
        }

    }

}
