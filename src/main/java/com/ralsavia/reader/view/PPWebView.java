/*
 * A WebView that runs each url given to loadUrl through a WebAssetResolver before loading it, and
 * passes scroll changes on to an optional listener. Both constructors call initWebView, which
 * registers the view with ReaderEventDispatcher and turns on JavaScript, DOM storage, databases
 * and third-party cookies. Zoom depends on the "enable-folio-webview-zoom" configuration flag.
 * PPWebViewBridge sets the package-private resolver. A load that throws a RuntimeException is
 * retried once by posting a LoadUrlTask to the view's message queue.
 */
package com.ralsavia.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.host.AppConfiguration;

import com.ralsavia.reader.util.OnViewScrollListener;
import com.ralsavia.reader.util.ReaderEventDispatcher;
import com.ralsavia.reader.util.WebAssetResolver;

import logging.Logger;

@SuppressLint({"SetJavaScriptEnabled"})
public class PPWebView extends WebView {

    // Deferred load posted to the view's message queue. It loads without a further retry, and the
    // url goes through the resolver again when it runs.
    private static class LoadUrlTask implements Runnable {

        private PPWebView webView;
        private String url;

        @Override
        public void run() {
            if (webView != null) {
                // The retry flag is false here, so a second failure is only logged and no further
                // task is posted. Each public loadUrl call therefore makes at most two attempts.
                webView.loadUrl(url, false);
            }
        }

        private LoadUrlTask(PPWebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }

    }

    private final Runnable layerInvalidator = new Runnable() {

        @Override
        public void run() {
            // redraw when the view is backed by a hardware layer
            if (getLayerType() == View.LAYER_TYPE_HARDWARE) {
                invalidate();
            }
        }

    };

    private OnViewScrollListener scrollListener;

    // Package-private so that PPWebViewBridge can set it. loadUrl uses it on every call, so while
    // it is unset each load throws, is retried once and then logged.
    WebAssetResolver urlResolver;

    public PPWebView(Context context) {
        super(context);

        initWebView();
    }

    public PPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebView();
    }

    private void initWebView() {
        // Both constructors run this, so every instance is registered with ReaderEventDispatcher.
        ReaderEventDispatcher.registerWebView(this);

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Pinch zoom is on only when the flag is true. The next call hides the on-screen zoom
        // buttons either way.
        if (AppConfiguration.getInstance().getBoolean("enable-folio-webview-zoom")) {
            settings.setBuiltInZoomControls(true);
        }

        settings.setDisplayZoomControls(false);

        settings.setAllowUniversalAccessFromFileURLs(false);

        // CookieManager applies this per WebView, so only this view accepts third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        Logger.debug("PPWebView.initWebView - created webView [ " + settings.getUserAgentString() + " ]");
    }

    @Override
    public void loadUrl(String url) {
        // The public entry point always allows one asynchronous retry.
        loadUrl(url, true);
    }

    private void loadUrl(String url, boolean retry) {
        // Any RuntimeException from resolving or loading is retried once on a later looper pass,
        // using url as it stood when the exception was thrown.
        try {
            // resolve the url before loading it
            url = urlResolver.resolvePath(url);
            super.loadUrl(url);
        } catch (RuntimeException e) {
            // Retry asynchronously
            if (retry) {
                post(new LoadUrlTask(this, url));
            } else {
                Logger.debug("PPWebView.loadUrl - load failed [ " + url + " ]");
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener is optional. It is called after WebView's own scroll handling, with the new
        // and old offsets.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setOnScrollChangedListener(OnViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
