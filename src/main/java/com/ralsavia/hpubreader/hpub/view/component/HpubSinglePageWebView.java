package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.annotation.KeepName;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.util.WebAssetResolver;

import app.fenronor.view.HpubViewBridge;

import logging.Logger;

import app.fenronor.web2.PageHost;
import app.fenronor.web2.HpubSinglePageWebClient;

import app.telemetry.StringUtils;

import app.reader.base.HitTestGestureListener;
import app.reader.base.UrlActionListener;

public class HpubSinglePageWebView extends WebView implements UrlActionListener {
    public static final String TAG = "HpubSinglePageWebView";
    /**
     * The Book.json object to iterate to and from
     */
    private BookJson bookJson;
    /**
     * The listener notified of page navigation and taps
     */
    private PageHost listener;

    private int pageNumber;

    private Handler handler = new Handler();
    private Runnable pendingAnims = null;
    private boolean pageReady = false;

    /**
     * Injected through HpubSinglePageWebViewInjector; it must be set before setup, because
     * loadBasePage uses it.
     */
    WebAssetResolver resourceResolver;

    private FullscreenVideoChromeClient chromeClient;
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureTapListener(this));

    private String basePath;
    private String currentAnchor;

    public HpubSinglePageWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookJson getBookJson() {
        return bookJson;
    }

    public PageHost getListener() {
        return listener;
    }

    /**
     * Anims are posted rather than run inline so they execute after the current UI work has
     * finished.
     */
    private void runPendingAnims() {
        if (pendingAnims != null) {
            handler.post(pendingAnims);
        }
    }

    private void enableHardwareLayer() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void configureZoom(boolean zoomEnabled) {
        Logger.debug(TAG + " - Zoom enabled: " + zoomEnabled);
        getSettings().setSupportZoom(zoomEnabled);
        getSettings().setBuiltInZoomControls(zoomEnabled);
        getSettings().setDisplayZoomControls(false);
    }

    /**
     * Navigates to a different anchor even if the url of the page is the same
     * The calls should be performed on the UI thread
     *
     * @param anchor the desired anchor, should not be null
     */
    public void navigateToAnchor(String anchor) {
        if (anchor == null || StringUtils.isEmpty(anchor))
            return;
        String shortCut = "#" + anchor;
        // in case we are in the same anchor we need to load a different page, and reload again
        if (currentAnchor != null && currentAnchor.equals(anchor)) {
            loadUrl("about:blank");
        }
        // Unlike loadBasePage, this URL is not passed through resourceResolver.
        loadUrl("file://" + basePath + shortCut);
        currentAnchor = anchor;
    }

    /**
     * Prepares the page-specific animations if page is loaded
     */
    public void prepareAnims() {
        // When the page is not ready yet, the runnable waits until markPageReady runs it.
        pendingAnims = new PageAnimsRunnable();
        if (pageReady) {
            runPendingAnims();
        }
    }


    private class PageAnimsRunnable implements Runnable {
        @Override
        public void run() {
            // Calls a page-defined JS function with this page's number, for example
            // onPageLoadAnims(3);.
            String runAnims = "onPageLoadAnims(" + pageNumber + ");";
            evaluateJavascript(runAnims, null);
        }
    }

    /**
     * Marks the page as fully loaded, which triggers the animations
     */
    public void markPageReady() {
        pageReady = true;
        // as the page has been loaded, set the 'hardware' layer in order to
        // speed up the rendering of the contents
        enableHardwareLayer();
        runPendingAnims();
    }

    public void setup(FragmentActivity hostActivity, String issueId, String issueFolder, View contentContainer, BookJson bookJson, String page, int pageNumber, PageHost listener) {
        HpubViewBridge.injectSinglePageWebView(this);

        this.bookJson = bookJson;
        this.listener = listener;
        this.pageNumber = pageNumber;
        this.basePath = page;

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only gestures the detector recognises are forwarded to onTouchEvent; every other
                // event is reported as not consumed.
                if (gestureDetector.onTouchEvent(event)) {
                    return HpubSinglePageWebView.this.onTouchEvent(event);
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!bookJson.isZoomable()) {

                            return false;
                        }
                    }
                    return false;
                }
            }

        });
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowContentAccess(true);

        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        configureZoom(bookJson.isZoomable());

        // The client is expected to call markPageReady once the page has loaded.
        setWebViewClient(new HpubSinglePageWebClient(issueId, issueFolder, this, hostActivity, basePath));
        chromeClient = new FullscreenVideoChromeClient(hostActivity, contentContainer);
        setWebChromeClient(chromeClient);
        loadBasePage();
    }



    private void loadBasePage() {
        String resourcePath = "file://" + basePath;
        loadUrl(resourceResolver.resolvePath(resourcePath));

    }

    /**
     * Overridden only so the method name is kept for the KeepName annotation.
     */
    @Override
    @KeepName
    public void evaluateJavascript(String script, @Nullable ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void onNavigate(String url, boolean isExternal, boolean forceExternal) {
        if (url == null)
            return;

        if (url.startsWith("navto:")) {
            handleNavtoUrl(url);
        } else if (url.startsWith("goto:")) {
            handleGotoUrl(url);
        }
    }

    private void handleNavtoUrl(String url) {

        String[] parts;
        String anchor = null,
                page = url.substring(8);

        if ((page.indexOf('#') != -1) && ((parts = page.split("#")).length == 2)) {
            page = parts[0];
            anchor = parts[1];
        }

        // Pages that are not listed in the book's contents are silently ignored.
        int pageIndex = bookJson.getContents().indexOf(page);
        if (pageIndex >= 0) {
            listener.showPage(pageIndex, anchor);
        }
    }

    private void handleGotoUrl(String url) {

        String action = url.substring(7);

        if (!StringUtils.isEmpty(action)) {
            // format is: <host>/<view>
            String[] split = action.split("/");
            if (split.length == 2) {
                String appName = split[0],
                        pageName = split[1];

                // accepted hosts are ApplicationViewState or FolioNavigation
                if (appName.equalsIgnoreCase("ApplicationViewState")) {
                    // accepted values are library or sections
                    switch (pageName) {
                        case "library":
                            listener.showLibrary();
                            break;
                        case "sections":
                            listener.showSections();
                            break;
                    }
                } else if (appName.equalsIgnoreCase("FolioNavigation")) {
                    if (pageName.equalsIgnoreCase("lastview")) {
                        listener.showLastView();
                    }
                }
            }
        }
    }

    // gesture detector methods
    private class GestureTapListener extends HitTestGestureListener {
        GestureTapListener(WebView view) {
            super(view);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // notify activity that single tap has been triggered,
            // unless we detect valid URLIs in the tapped position on the WebView
            if (!hasLinkAtTouch()) {
                // A tap on a link is consumed so that the WebView handles the link instead of the
                // host.
                return listener.onPageTap();
            } else {
                //URL under touch Valid, consume the event
                return true;
            }
        }
    }

    /**
     * Pauses the WebView, hides any custom view and drops pending callbacks
     */
    @Override
    public void onPause() {
        super.onPause();
        // A fullscreen video is closed when the page pauses; chromeClient is set in setup, so
        // pausing before setup would throw.
        chromeClient.onHideCustomView();
        // Drops pending animation posts; onResume queues them again through prepareAnims.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resumes the WebView and prepares the page animations again
     */
    @Override
    public void onResume() {
        super.onResume();
        prepareAnims();
    }
}
