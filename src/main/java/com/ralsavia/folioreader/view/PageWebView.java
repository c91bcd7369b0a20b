/*
 * Web view that shows a page's content rendition as a local file and acts as a RenderTarget.
 * Construction reads that rendition's size and source from the asset bundle, scales the size, and
 * wires up a JavaScript bridge and a web client that loads the bridge script after each finished
 * page. The page is loaded on the first render call and unloaded by clearImage, and the loaded
 * flag records which of the two happened last. Touches go first to a gesture detector that
 * swallows scrolls and flings, then to an optional external listener, then to the base web view.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.folioreader.AssetBundle;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.util.ActionCallback;
import com.ralsavia.reader.view.PPWebView;

import geometry.Size;
import app.reader.model.ResourceItem;
import app.overlay2.AttributeUtil;
import app.telemetry.StringUtils;
import app.reader.base.HitTestGestureListener;
import app.reader.base.ReaderWebViewClient;

public class PageWebView extends PPWebView implements RenderTarget {

    /**
     * Local file path of the content rendition, with an optional fragment taken from the bundle's
     * content path.
     */
    private String pageUrl;

    private Size scaledSize;

    /**
     * Zoom level of the last load; the zoomed sizes multiply the scaled size by it.
     */
    float zoomLevel = 1f;

    /**
     * True after the page was loaded by renderRegion, false after clearImage; this keeps repeated
     * render calls from reloading the page.
     */
    private boolean loaded;

    private float scale;

    private PageBridge bridge;

    private GestureDetector gestureDetector;

    private PageGestureListener gestureListener;

    private View.OnTouchListener touchListener;

    // Constructor

    public PageWebView(Context context, AssetBundle assetBundle, float scaleIn) {
        super(context);
        gestureListener = new PageGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        scale = scaleIn;
        setAsset(assetBundle);
        bridge = new PageBridge(this);
        addJavascriptInterface(bridge, bridge.getInterfaceName());
        // The context must be a PPFolioReaderActivity, or this cast throws ClassCastException.
        setWebViewClient(new PageWebClient((PPFolioReaderActivity) getContext()));
    }

    // Private actions

    private void loadZoomedPage(float zoom) {
        zoomLevel = zoom;
        // pageUrl is a file path, so it is prefixed with the file scheme.
        loadUrl("file://" + pageUrl);
    }

    private void setAsset(AssetBundle assetBundle) {
        ResourceItem rendition = AttributeUtil.findByType(assetBundle.getRenditions(), FolioDocument.ViewRole.CONTENT);
        Size imageSize = rendition.getSize();
        // Each dimension is cut to an int before scaling, then cut again; e.g. width 612.7 at
        // scale 1.5 gives 612 * 1.5 = 918.
        int scaledWidth = (int) (((int) imageSize.getWidth()) * scale);
        int scaledHeight = (int) (((int) imageSize.getHeight()) * scale);
        scaledSize = new Size(scaledWidth, scaledHeight);
        pageUrl = rendition.getSource();
        String contentPath = assetBundle.getContentPath();
        if (!StringUtils.isEmpty(contentPath)) {
            pageUrl = pageUrl + "#" + contentPath;
            // The content path is used once: it is cleared in the bundle so a later view built
            // from the same bundle gets no fragment.
            assetBundle.setContentPath(null);
        }
    }

    // RenderTarget

    @Override
    public void renderPortion(Rect area, float zoomLevel) {
        renderRegion(area, zoomLevel, null);
    }

    @Override
    public void clearImage() {
        loadUrl("about:blank");
        // Cleared so the next render call loads the page again.
        loaded = false;
    }

    @Override
    public void reset() {
    }

    /**
     * Area and callback are ignored; only the first call after construction or clearImage loads
     * the page, at the given zoom.
     */
    public void renderRegion(Rect area, float zoomLevel, ActionCallback callback) {
        if (!loaded) {
            loadZoomedPage(zoomLevel);
            loaded = true;
        }
    }

    @Override
    public int getScaledHeight() {
        return (int) (getScaledSize().getHeight());
    }

    @Override
    public Size getScaledSize() {
        return scaledSize;
    }

    @Override
    public int getScaledWidth() {
        return (int) (getScaledSize().getWidth());
    }

    public int getZoomedHeight() {
        return (int) (getScaledSize().getHeight() * zoomLevel);
    }

    public int getZoomedWidth() {
        return (int) (getScaledSize().getWidth() * zoomLevel);
    }

    // PPWebView

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // The external listener always gets ACTION_DOWN, and gets other events only when the
        // gesture detector did not consume them, so it never sees scroll or fling moves.
        if (touchListener != null && (event.getAction() == MotionEvent.ACTION_DOWN || !handled)) {
            touchListener.onTouch(this, event);
        }
        // The base web view always gets the event, whatever the detector returned.
        super.onTouchEvent(event);
        return handled;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    // === Inner classes

    private class PageWebClient extends ReaderWebViewClient {
        PageWebClient(PPFolioReaderActivity activity) {
            super(activity, activity, activity);
        }

        @Override // ReaderWebViewClient
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, so the bridge script is back in place after each
            // reload.
            PageWebView.this.loadUrl(PageWebView.this.bridge.getScript());
        }
    }

    public class PageGestureListener extends HitTestGestureListener {
        public PageGestureListener(WebView webView) {
            super(webView);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning true marks scrolls as handled, which keeps them from reaching the external
            // touch listener.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }
}
