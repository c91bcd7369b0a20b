/*
 * Shows an issue's pages as a horizontal row of PageView children that all share one zoom factor
 * and one offset. It also places web-view layers over media annotations on nearby pages. Touch
 * input goes to the active gesture detector, and to the current touch listener when the detector
 * does not consume it; both call back into the offset, zoom and drag-state methods here. setOffset
 * and animateZoom clamp their values and request a layout, and onLayout then resizes pages,
 * applies pending snaps, positions children, loads images and layers, and updates the current
 * page. loadIssue must run before most other methods, because nearly all of them read the issue.
 */
package com.ralsavia.reader.pdf;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.StringResources;
import app.host.AppConfiguration;
import app.host.ArticleInfo;
import app.ralsavia.FirebaseManager;
import app.ralsavia.IssueScreen;
import app.ralsavia.PPApplication;
import app.ralsavia.PageRenderer;
import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.issue.MediaAnnotation;
import app.dradavo.PdfCache;
import app.pdfpage.ArticleHost;
import app.pdfpage.PageView;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.WebAssetResolver;
import com.ralsavia.reader.view.PPWebView;

import gesture.DoubleFingerTouchListener;
import gesture.GalleryTouchListener;
import gesture.PdfTouchListener;
import gesture.ReaderGestureListener;
import gesture.ZoomTouchListener;

import app.exceptions.ColorMissingException;
import checks.ViewAssert;
import debug.Check;
import callbacks.DoneListener;
import app.touch.TouchListener;
import app.navigation.LinkHandler;
import app.view.ReaderActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Child order is a contract: rebuildPages adds one PageView per page, so child index i holds page
 * i+1, and addLayerViews appends the layer containers after every page view. Page-number
 * arithmetic across this class (getPageView(n - 1), layoutChildren, preloadPages) relies on that
 * order.
 */
@SuppressLint("LogConditional")
public class PPReaderView
extends ViewGroup
implements PageRenderer
{
    /**
     * Animation length used when the back key zooms out and when goToPage animates.
     */
    private static final int DEFAULT_ZOOM_SCROLLER_TIME_MS = 200;
    private static final int DRAG_THRESHOLD_DP = 20;
    /**
     * Fallback colour string passed to PPUtilities.getColorStringOrDefault by
     * setBackgroundColorFromConfigurationString.
     */
    private final String backgroundColorConfig = "#FF000000";
    /**
     * Cast from the constructor's context, so the view can only be inflated inside an IssueScreen;
     * any other context fails the cast.
     */
    private final IssueScreen activity;
    /**
     * Three touch listeners and three detectors are created once. touchListener and
     * activeGestureDetector pick which ones currently receive events, and the use* methods swap
     * them.
     */
    private final TouchListener dragListener;
    private final TouchListener doubleFingerListener;
    private final TouchListener zoomListener;
    private final GestureDetectorCompat defaultGestureDetector;
    private final GestureDetectorCompat pinchGestureDetector;
    private final GestureDetectorCompat doubleFingerDetector;
    private TouchListener touchListener;
    private GestureDetectorCompat activeGestureDetector;
    /**
     * Inset of 5dp in pixels. It is the outer margin in measurePages, the gap added before each
     * even page in getPageBounds, and the top limit in clampOffset.
     */
    private final int pageInset;
    private PPIssue issue = null;
    /**
     * Set from the screenDpi parameter divided by 100, and used only to derive maxZoom as density
     * * 2; a value of 300 gives density 3 and maxZoom 6.
     */
    private float density = 0.0F;
    /**
     * Stays -1 until the first layout finds a page. notifyLastPage checks for > -1, so the very
     * first page set never reports reaching the last page.
     */
    private int currentPage = -1;
    /**
     * One LayerTag per layer container made by addLayerViews; processLayers scans this list to
     * match annotations to their containers.
     */
    private final ArrayList annotationTags = new ArrayList();
    /**
     * These three fields are package-private and nothing in this class assigns them. They must be
     * set before web layers load, links are clicked, pages are precached or views are tracked.
     */
    LinkHandler urlHandler;
    ReaderActions tracker;
    WebAssetResolver resourceLoader;
    /**
     * Read from the "enable-html5-overlay" setting. Only when true does onLayout call
     * precacheAdjacentPages, which loads and unloads web layers.
     */
    private boolean html5Overlay;
    /**
     * On each connectivity change, redraws every page view that has annotations. nextPage
     * registers it on the context and clear unregisters it.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < PPReaderView.this.getChildCount(); i++) {
                View view = PPReaderView.this.getChildAt(i);
                if ((view instanceof PageView) && ((PageView) view).getAnnotations().size() > 0) {
                    view.postInvalidate();
                }
            }
        }
    };
    /**
     * Zero means no refresh loop is pending. startRefresh sets it to the start time, and
     * invalidateLayout resets it.
     */
    long refreshStartTime = 0;
    private final Handler handler = new Handler();
    /**
     * While the page is zoomed, refreshes the zoomed images of nearby pages once a second by
     * reposting itself until invalidateLayout removes it.
     */
    private final Runnable refreshRunnable = new Runnable() {

        @Override // java.lang.Runnable
        public void run() {
            PPReaderView.this.refreshNearbyPages(true);
            PPReaderView.this.handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Unzoomed page size in pixels, recomputed by measurePages on every layout pass.
     */
    private int pageWidth;
    private int pageHeight;
    private int bannerHeight;
    /**
     * Pages to centre on the next layout (-1 for none). The first is applied on any layout, the
     * second only when the view bounds changed; measurePages consumes both.
     */
    private int pendingSnapPage = -1;
    private int pendingSnapPageOnChange = -1;
    /**
     * Placeholder only; measurePages overwrites it with density * 2 on each layout.
     */
    private float maxZoom = 4.0F;
    private float zoom = 1.0F;
    /**
     * Position of page 1's top-left corner in view coordinates; getPageBounds adds it to every
     * page. Most code replaces the object rather than changing it in place.
     */
    private PointF offset = new PointF(0.0F, 0.0F);
    /**
     * Last page number recorded by precachePageRange, so precachePage can skip repeats and derive
     * the previous spread; -1 means none.
     */
    private int precachedPage = -1;
    private final int dragThreshold = DRAG_THRESHOLD_DP;
    /**
     * Drag and pinch state for the touch listeners. saveTouchStart resets all of it at the start
     * of a gesture.
     */
    private final PointF touchStart = new PointF();
    private final PointF startOffset = new PointF();
    private boolean dragLockedHorizontally = false;
    private boolean dragLockedVertically = false;
    private float pinchStartSpan = 0.0F;
    private float pinchStartZoom = 0.0F;
    private boolean pinchingStarted = false;
    /**
     * Holds touchListener between startDragRecycle and setSavedTouchListener.
     */
    private TouchListener savedTouchListener;
    /**
     * Carries zoom * 100 in its X value during animated zooms; offsetScroller carries offset * 100
     * or focus * 100. Scaling by 100 keeps two decimals in the Scrollers' integer positions.
     */
    private final Scroller horizontalScroller;
    private final Scroller offsetScroller;
    /**
     * Time of the last invalidateVisiblePages pass, used to throttle it to one pass per 200 ms.
     */
    private long lastInvalidateTime = 0;

    public PPReaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Registers with ArticleHost before any other field is set up.
        ArticleHost.register(this);
        // The parameter must be numeric text, or Float.parseFloat throws and construction fails.
        this.density = Float.parseFloat(FirebaseManager.getValue(FirebaseManager.getInstance().getParams(), "screenDpi")) / 100.0F;
        this.pageInset = PPApplication.dpToPx(5);
        this.activity = (IssueScreen) context;
        this.dragListener = new GalleryTouchListener(this);
        this.doubleFingerListener = new DoubleFingerTouchListener(this);
        this.zoomListener = new PdfTouchListener(this);
        this.defaultGestureDetector = new GestureDetectorCompat(context, new ReaderGestureListener(this));
        this.pinchGestureDetector = new GestureDetectorCompat(context, new ZoomTouchListener(this));
        this.doubleFingerDetector = new GestureDetectorCompat(context, new ZoomTouchListener(this));
        // Gestures start with the zoom listener and the default detector.
        this.touchListener = this.zoomListener;
        this.activeGestureDetector = this.defaultGestureDetector;
        AppConfiguration appConfiguration = AppConfiguration.getInstance();
        this.html5Overlay = appConfiguration.getBooleanWithDefault("enable-html5-overlay", "false");
        // If the configured colour is missing or invalid, the stack trace is printed and the view
        // keeps its default background.
        try {
            int uiBackgroundColor = appConfiguration.getColor("ui-background-color");
            setBackgroundColor(uiBackgroundColor);
            Log.d("Quillpress", "PPWebActivity.onCreate - backgroundcolor: " + uiBackgroundColor);
        } catch (ColorMissingException configException) {
            configException.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }
        // Both scrollers accelerate and then decelerate, so animated zooms and pans ease in and
        // out.
        this.horizontalScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        this.offsetScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
    }

    /**
     * Uses backgroundColorConfig when no colour string is given. An unparseable colour is logged
     * and the current background stays.
     */
    private void setBackgroundColorFromConfigurationString(String colorString) {
        int color;
        String colorStringOrDefault = PPUtilities.getColorStringOrDefault(colorString, this.backgroundColorConfig);
        if (!StringUtils.isEmpty(colorStringOrDefault)) {
            try {
                color = Color.parseColor(colorStringOrDefault);
                setBackgroundColor(color);
                Log.d("Quillpress", "PPWebActivity.onCreate - backgroundcolor: " + colorStringOrDefault);
            } catch (IllegalArgumentException illegalArgumentException) {
                Log.d("Quillpress", illegalArgumentException.getMessage());
            }
        }
    }

    /**
     * No-op completion callback that zoomAt passes to animateZoom.
     */
    private class EmptyListener implements DoneListener {
        @Override
        public void onDone(){ }  
    }

    /**
     * Links a layer container to its page view and annotation. It is also the container's view
     * tag, and because it does not override equals, findViewWithTag finds a container only by this
     * exact instance.
     */
    private class LayerTag {

        private final PageView pageView;
        private final MediaAnnotation annotation;

        LayerTag(PageView pageView, MediaAnnotation mediaAnnotation) {
            this.pageView = pageView;
            this.annotation = mediaAnnotation;
        }

        MediaAnnotation getAnnotation() {
            return this.annotation;
        }

        public PageView getPageView() {
            return this.pageView;
        }
    }

    /**
     * Removes every child, including layer containers, and then adds one PageView per page from 1
     * to the page count. If a page comes back null it is skipped, and every later page then sits
     * one child index lower than its number.
     */
    private void rebuildPages() {
        Check.notNull(this.issue);
        Check.isTrue(this.issue.isReady());
        PPIssue pPIssue = this.issue;
        if (pPIssue != null) {
            if (pPIssue.isReady()) {
                removeAllViews();
                int pageCount = this.issue.getPageCount();
                for (int i = 1; i <= pageCount; i++) {
                    PPPage page = this.issue.getPage(i);
                    Check.notNull(page);
                    if (page != null) {
                        PageView pageView = new PageView(getContext(), null);
                        pageView.setActivity(this.activity);
                        pageView.setPage(page);
                        addView(pageView);
                    }
                }
            }
        }
    }

    /**
     * Loads a layer only into an empty container. Either the query or, when there is none, the
     * fragment is kept and later appended to the layer's index.html; for "a?b=1" the appended part
     * is "?b=1".
     */
    private void loadLayerInto(String sourceUrl, LinearLayout linearLayout) {
        if (linearLayout.getChildAt(0) == null) {
            // The web view is created before the asynchronous fetch so the callback can add and
            // load it.
            WebView webView = createWebView();
            final Uri uri = Uri.parse(sourceUrl);
            String query = uri.getQuery();
            String url;

            // without a query, the fragment is handed on to the layer page
            if (StringUtils.isEmpty(query)) {
                query = uri.getFragment();
                url = PPUtilities.stripFragment(sourceUrl);
            } else {
                url = PPUtilities.stripQuery(sourceUrl);
            }
            final String fragment = query;
        
            // Asks the issue cache for the layer. onFileReady is expected to supply a directory
            // that holds index.html.
            IssueCache.getCurrentInstance().getUrlAsync(url, new CacheCallback() {   
                @Override
                public void onUrlError(String sourceUrl, Exception exc) {
                    Log.d("Quillpress", "PPReaderView - setWebViewSettings/onUrlError: there was an error, please check it: " + (exc == null ? "null" : exc.getMessage()));
                }

                @Override
                public void onFileReady(String tempUrl, File file) {
                    if (file.isDirectory()) {
                        // Checked again because two calls made before the first fetch completes
                        // both pass the earlier empty check; only the first ready callback adds
                        // its web view.
                        if (linearLayout.getChildCount() == 0) {
                            linearLayout.addView(webView);
                            String indexUrl = "file://" + file.getAbsolutePath() + "/" + "index.html";
                            String layerUrl = fragment != null ? indexUrl + "?" + fragment : indexUrl;
                            // The layer web view is drawn with a software layer.
                            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            webView.loadUrl(resourceLoader.resolvePath(layerUrl));
                            webView.resumeTimers();
                            // Reports the shown layer with the publication and issue ids, or nulls
                            // when the issue has been recycled.
                            tracker.showNotice((PPReaderView.this.issue != null ? PPReaderView.this.issue.getPublicationId(): null), (PPReaderView.this.issue != null ? PPReaderView.this.issue.getIssueId(): null), tempUrl);
                        }
                    } else {
                        Log.d("Quillpress", "PPReaderView - setWebViewSettings: the file is not a directory. There was an error, please check it.");
                    }
                }
            });
        }
    }
    /**
     * Builds a layer web view that fills its container. Every navigation goes to
     * handleUrlOverride, and both shouldInterceptRequest overloads send requests to the
     * resourceLoader's asset loader, so string and request-based callbacks resolve the same way.
     */
    private WebView createWebView() {
        PPWebView webView = new PPWebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d("Quillpress", "PPReaderView - setWebViewSettings/onPageFinished url " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                Log.d("Quillpress", "PPReaderView - setWebViewSettings/shouldOverrideUrlLoading url: " + url);
                return handleUrlOverride(webView, url);
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView webView, int errorCode, String errorDescription, String failingUrl) {
                Log.d("Quillpress", "PPReaderView - setWebViewSettings/onReceivedError: " + errorDescription + " failingUrl " + failingUrl + " errorCode " + errorCode);
            }

            @Override // android.webkit.WebViewClient
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return resourceLoader.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
            }

            @Override // android.webkit.WebViewClient
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return resourceLoader.getAssetLoader().shouldInterceptRequest(webResourceRequest.getUrl());
            }
        });
        return webView;
    }

    /**
     * Reuses the container's first child, which must be a PPWebView, or creates one that stays
     * GONE until its page finishes loading. Loading happens only while the view is GONE, so a page
     * already shown is not reloaded on each layout pass.
     */
    private void loadLiveWebView(String url, LinearLayout linearLayout) {
        PPWebView webView = (PPWebView) linearLayout.getChildAt(0);
        if (webView == null) {
            webView = new PPWebView(getContext());
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setVisibility(View.GONE);
            linearLayout.addView(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override // android.webkit.WebViewClient
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    Log.d("Quillpress", "PPReaderView - addLiveWebViewToLinearLayout/onPageFinished url " + url);
                    webView.setVisibility(View.VISIBLE);
                    tracker.showNotice((PPReaderView.this.issue != null? PPReaderView.this.issue.getPublicationId(): null), (PPReaderView.this.issue != null? PPReaderView.this.issue.getIssueId(): null), url);
                }

                @Override // android.webkit.WebViewClient
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    Log.d("Quillpress", "PPReaderView - addLiveWebViewToLinearLayout/onReceivedError: " + description + " failingUrl " + failingUrl + " errorCode " + errorCode);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                    Log.d("Quillpress", "PPReaderView - setWebViewSettings/shouldOverrideUrlLoading url: " + url);
                    return handleUrlOverride(webView, url);
                }

                @Override // android.webkit.WebViewClient
                public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                    return resourceLoader.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
                }

                @Override // android.webkit.WebViewClient
                public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                    return resourceLoader.getAssetLoader().shouldInterceptRequest(webResourceRequest.getUrl());
                }
            });
        }
        // When offline, the hidden web view stays in place unloaded, and a later layout pass can
        // load it.
        if (!PPApplication.requireAppInstance().isConnected()) {
            return;
        }
        if (webView.getVisibility() == View.GONE) {
            webView.loadUrl(url);
            webView.resumeTimers();
        }
    }

    /**
     * Always returns true, so the web view never navigates by itself. Links that urlHandler does
     * not take are sent as a local broadcast with the url and a "ppbt" extra of "browser".
     */
    private boolean handleUrlOverride(WebView webView, String url) {
        boolean handle = this.urlHandler.handleLink((FragmentActivity) this.activity, url);
        if (!handle) {
            Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
            intent.putExtra("url", url);
            intent.putExtra("ppbt", "browser");
            LocalBroadcastManager.getInstance(webView.getContext()).sendBroadcast(intent);
        }
        return true;
    }

    /**
     * Resets zoom to 1 and offset to zero before rebuilding pages, so layouts of the previous
     * issue do not carry over. Layer containers are added once, on the first global layout after
     * this, and the listener removes itself so it runs only once. The requested page is centred by
     * measurePages on the next layout.
     */
    @Override
    public void loadIssue(PPIssue issue, int pageNumber) {
        Log.d("Quillpress", "PPReaderView.setIssue - " + issue + ", pageNumber: " + pageNumber);
        this.issue = issue;
        this.offset = new PointF(0.0f, 0.0f);
        this.zoom = 1.0f;
        rebuildPages();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                PPReaderView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PPReaderView.this.addLayerViews();
            }
        });
        setSnapToPageOnLayout(pageNumber);
        requestLayout();
        precachePage(pageNumber);
    }

    /**
     * Dropping the web view at index 0 unloads a layer whose page has left the loading window; the
     * empty container stays in place.
     */
    private void removeLayerWebView(LinearLayout linearLayout) {
        if (linearLayout.getChildAt(0) != null) {
            linearLayout.removeViewAt(0);
        }
    }

    /**
     * Loops over child indexes below the page count, so only page views are scanned. Each layer
     * annotation with a URL starts a prefetch with no callback and gets an empty container tagged
     * with a new LayerTag, appended after the pages.
     */
    private void addLayerViews() {
        int pageCount = this.issue.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            PageView pageView = getPageView(i);
            if (pageView != null) {
                Iterator it = pageView.getLayerAnnotationsAnnotations().iterator();
                while (it.hasNext()) {
                    MediaAnnotation annotation = (MediaAnnotation) it.next();
                    String url = annotation.getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        IssueCache.getCurrentInstance().getUrlAsync(url, null);
                        LinearLayout linearLayout = new LinearLayout(getContext());
                        LayerTag layerTag = new LayerTag(pageView, annotation);
                        linearLayout.setTag(layerTag);
                        this.annotationTags.add(layerTag);
                        addView(linearLayout);
                    }
                }
            }
        }
    }

    /**
     * Page size comes from the room left after insets, with the bottom margin the larger of the
     * inset and the banner. In a 1000x1600 view with inset 5, no banner and ratio 1.4, the room is
     * 990x1590 and the height allows round(1590/1.4) = 1136. A single page is therefore 990x1386;
     * in two-page mode the width halves to 495, giving 495x693.
     */
    private void measurePages(boolean changed, int left, int top, int right, int bottom) {
        float pageRatio = this.issue.getPageRatio();
        int inset = this.pageInset;
        int availableWidth = ((right - left) - inset) - inset;
        int availableHeight = ((bottom - top) - inset) - Math.max(inset, this.bannerHeight);
        int widthForHeight = Math.round(availableHeight / pageRatio);
        if (!isSinglePage()) {
            availableWidth /= 2;
        }
        float pageSize = Math.min(availableWidth, widthForHeight);
        this.pageWidth = Math.round(pageSize);
        this.pageHeight = Math.round(pageSize * pageRatio);
        this.maxZoom = this.density * 2.0f;
        // Snaps run after the page size is set, because getOffsetForPage measures pages through
        // getPageBounds.
        int snapPage = this.pendingSnapPage;
        if (snapPage != -1) {
            this.offset = getOffsetForPage(snapPage);
            this.pendingSnapPage = -1;
        }
        if (changed) {
            int snapPageOnChange = this.pendingSnapPageOnChange;
            if (snapPageOnChange != -1) {
                this.offset = getOffsetForPage(snapPageOnChange);
                this.pendingSnapPageOnChange = -1;
            }
        }
    }

    /**
     * Page views go to getPageBounds(i + 1), which relies on child order. Each layer container
     * sits over its annotation's bounds from the page view, shifted by that page's left and top,
     * and every non-page LinearLayout child must carry a LayerTag.
     */
    private void layoutChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof PageView) {
                PageView pageView = (PageView) child;
                RectF pageBounds = getPageBounds(i + 1);
                pageView.layout((int) pageBounds.left, (int) pageBounds.top, (int) pageBounds.right, (int) pageBounds.bottom);
            } else if (child instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) child;
                LayerTag layerTag = (LayerTag) linearLayout.getTag();
                PageView layerPageView = layerTag.getPageView();
                Rect annotationBounds = layerPageView.getAnnotationBounds(layerTag.getAnnotation());
                RectF layerPageBounds = getPageBounds(layerPageView.getPage().getNumber());
                int left = annotationBounds.left + (int) layerPageBounds.left;
                int top = annotationBounds.top + (int) layerPageBounds.top;
                int bottom = annotationBounds.bottom + (int) layerPageBounds.top;
                int right = annotationBounds.right + (int) layerPageBounds.left;
                linearLayout.layout(left, top, right, bottom);
                WebView webView = (WebView) linearLayout.getChildAt(0);
                if (webView != null) {
                    // The web view fills its container from the container's own origin.
                    webView.layout(0, 0, right - left, bottom - top);
                }
            }
        }
    }

    /**
     * The loading window spans two child indexes either side of the current page, clamped to the
     * issue. Current page 10 of 12 gives indexes 7 to 11, and before any page is current (-1) the
     * window is 0 to 0. Every page is then processed, so layers inside the window load and layers
     * outside it unload. An issue of one page that has a page view only processes index 0.
     */
    private void precacheAdjacentPages() {
        int pageCount = this.issue.getPageCount();
        if (pageCount != 1 || getPageView(0) == null) {
            int currentIndex = this.currentPage - 1;
            int firstIndex = currentIndex - 2;
            int pageIndex = 0;
            if (firstIndex < 0) {
                firstIndex = 0;
            }
            int lastIndex = currentIndex + 2;
            int maxIndex = pageCount - 1;
            if (lastIndex > maxIndex) {
                lastIndex = maxIndex;
            }
            while (pageIndex < pageCount) {
                processLayers(firstIndex, pageIndex, lastIndex);
                pageIndex++;
            }
            return;
        }
        processLayers(0, 0, 0);
    }

    /**
     * Compares each layer annotation of the page against every LayerTag, so the cost grows with
     * annotations times layers.
     */
    private void processLayers(int firstIndex, int pageIndex, int lastIndex) {
        PageView pageView = getPageView(pageIndex);
        if (pageView != null) {
            Iterator it = pageView.getLayerAnnotationsAnnotations().iterator();
            while (it.hasNext()) {
                MediaAnnotation annotation = (MediaAnnotation) it.next();
                Iterator it2 = this.annotationTags.iterator();
                while (it2.hasNext()) {
                    updateLayer(firstIndex, pageIndex, lastIndex, annotation, (LayerTag) it2.next());
                }
            }
        }
    }

    /**
     * Matches by equals and then finds the container by its tag. Inside the window, category
     * "layer" loads a cached layer and "live" loads the URL directly, both compared
     * case-insensitively; other categories load nothing. Outside the window, the web view is
     * removed.
     */
    private void updateLayer(int firstIndex, int pageIndex, int lastIndex, MediaAnnotation mediaAnnotation, LayerTag layerTag) {
        if (layerTag.getAnnotation().equals(mediaAnnotation)) {
            LinearLayout linearLayout = (LinearLayout) findViewWithTag(layerTag);
            if (linearLayout != null) {
                if (pageIndex >= firstIndex && pageIndex <= lastIndex) {
                    String url = mediaAnnotation.getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        String category = mediaAnnotation.getCategory();
                        if (category.equalsIgnoreCase("layer")) {
                            loadLayerInto(url, linearLayout);
                        } else if (category.equalsIgnoreCase("live")) {
                            loadLiveWebView(url, linearLayout);
                        }
                    }
                } else {
                    removeLayerWebView(linearLayout);
                }
            }
        }
    }

    /**
     * Order matters: sizes and snaps first, then child positions built from them, then image work
     * when the bounds changed, then layers, and last the current page, which reads the new
     * positions.
     */
    @Override 
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.issue != null) {
            measurePages(changed, left, top, right, bottom);
            layoutChildren();
            if (changed) {
                // Zoomed pages refresh their zoomed images; unzoomed pages preload tiles around
                // the current page.
                if (isPageVisible()) {
                    refreshNearbyPages(false);
                } else {
                    updateOrientationPages();
                }
            }
            if (this.html5Overlay) {
                precacheAdjacentPages();
            }
            updateCurrentPage(changed);
        }
    }

    /**
     * Only positive page numbers count. A layout with changed bounds re-runs the update even if
     * the page stays the same.
     */
    private void updateCurrentPage(boolean changed) {
        int pageNumber = getPageNumber();
        if (pageNumber > 0 && (pageNumber != this.currentPage || changed)) {
            notifyLastPage(pageNumber);
            setCurrentPage(pageNumber);
        }
    }

    /**
     * Requires an available issue, a page at or past the last one, and an earlier current page.
     */
    private void notifyLastPage(int pageNumber) {
        if (this.issue.isAvailable() && pageNumber >= this.issue.getPageCount() && this.currentPage > -1) {
            this.activity.onLastPageReached();
        }
    }

    /**
     * Preloads at least 4 pages in landscape and 2 in portrait, or more when
     * getMaxImagesToPreCache allows.
     */
    public void updateOrientationPages() {
        int pageNumber = getPageNumber();
        if (pageNumber > 0) {
            // In landscape at least 4 pages are preloaded; otherwise 2.
            int landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
            int minPages = landscape != 0 ? 4 : 2;
            preloadPages(pageNumber, getMaxImagesToPreCache(minPages, landscape != 0 ? "landscape" : "portrait"));
        }
    }

    /**
     * In spread mode (isLoaded), unzoomed, past page 1, both pages of the spread are recorded, and
     * the spread start is the page rounded down to even. Page 5 gives pages 4 and 5; an earlier
     * page 3 gives previous pages 2 and 3. With precachedPage -1, Java's truncation gives (-1 / 2)
     * * 2 = 0, so the previous pages are 0 and 1. A repeat of the last page does nothing.
     */
    private void precachePage(int pageNumber) {
        boolean paired = isLoaded() && !isPageVisible() && pageNumber > 1;
        if (pageNumber != this.precachedPage) {
            if (!paired) {
                precachePageRange(pageNumber, pageNumber, this.precachedPage);
                return;
            }
            int previousSpreadStart = (this.precachedPage / 2) * 2;
            int spreadStart = (pageNumber / 2) * 2;
            precachePageRange(spreadStart, pageNumber, previousSpreadStart);
            precachePageRange(spreadStart + 1, pageNumber, previousSpreadStart + 1);
        }
    }

    /**
     * Pages outside 1 to the page count are ignored, so for page 5 of 5 only page 4 and page 5 are
     * reported. Otherwise the tracker gets the previous and the new page, and cachedPage is
     * recorded.
     */
    private void precachePageRange(int pageNumber, int cachedPage, int previousPage) {
        PPIssue pPIssue = this.issue;
        if (pPIssue != null && pageNumber > 0 && pageNumber <= pPIssue.getPageCount()) {
            this.tracker.showIssueSavedEvent(this.issue, previousPage);
            this.tracker.openIssueWithTag(this.issue, pageNumber, null);
            this.precachedPage = cachedPage;
        }
    }

    /**
     * Takes half the page count that PdfCache allows for page 1's pixel area and returns it if it
     * exceeds n; if pagesForMemory gives 10, then 5 beats a minimum of 4. Any exception, such as
     * no view at index 0, leaves n.
     */
    private int getMaxImagesToPreCache(int n, String s) {
        try {
            View pageView = getPageView(0); // get the PageView of page number 1
            int n2 = PdfCache.getInstance().pagesForMemory(pageView.getWidth() * pageView.getHeight()) / 2;
            if (n2 > n) {
                n = n2;
            }
            Log.i("Quillpress", "PPReaderView.getMaxNumberOfImagesToPreCache() - n " + s + ": " + n2);
        }
        catch (Exception ex) {
        }
        Log.i("Quillpress", "PPReaderView.getMaxNumberOfImagesToPreCache() - Number of pages, " + s + ": " + n);
        return n;
    }

    private void preloadPages(int pageNumber, int count) {
        // This requests tiles for the indexes pageNumber-count up to pageNumber+count-1. Failures
        // for indexes without a page view are ignored.
        for (int index = pageNumber - count; index < pageNumber + count; index++) {
            // Indexes are child indexes, so page 3 with count 2 requests indexes 1 to 4, which are
            // pages 2 to 5.
            try {
                getPageView(index).requestTileRender();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Without an issue this is false. Pages wider than tall (ratio below 1) are always single;
     * taller pages show two-up only in landscape.
     */
    public boolean isSinglePage() {
        PPIssue pPIssue = this.issue;
        if (pPIssue == null) {
            return false;
        }
        boolean single = true;
        if (pPIssue.getPageRatio() < 1.0f) {
            return true;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            single = false;
        }
        return single;
    }

    /**
     * True when two pages fit across the view, which is when spreads are shown: width 1000 and
     * pageWidth 495 gives 990 < 1000.
     */
    @Override
    public boolean isLoaded() {
        return this.pageWidth * 2 < getWidth();
    }

    /**
     * Any zoom above 1 counts as zoomed in.
     */
    @Override
    public boolean isPageVisible() {
        return this.zoom > 1.0f;
    }

    /**
     * Runs the refresh loop only while zoomed and stops it otherwise.
     */
    public void updateRefresh() {
        if (isPageVisible()) {
            startRefresh();
        } else {
            invalidateLayout();
        }
    }

    /**
     * Synchronized with startRefresh, so the start time and the posted runnable change together.
     */
    @Override
    public synchronized void invalidateLayout() {
        this.refreshStartTime = 0;
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    /**
     * Starts the loop only when it is not already running: the first refresh comes after 100 ms
     * and later ones every second.
     */
    public synchronized void startRefresh() {
        if (this.refreshStartTime == 0) {
            this.refreshStartTime = System.currentTimeMillis();
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler.postDelayed(this.refreshRunnable, 100L);
        }
    }

    /**
     * Only while zoomed: requests zoomed images for the page at the test point (index p-1), the
     * page before it (index p-2) and the page after it (index p, if below the child count).
     * Non-page children give null and are skipped.
     */
    public void refreshNearbyPages(boolean cacheEnabled) {
        PageView pageView;
        if (isPageVisible()) {
            int pageNumber = getPageNumber();
            if (pageNumber > 0) {
                PageView pageView2 = getPageView(pageNumber - 1);
                if (pageView2 != null) {
                    pageView2.requestZoomedImage(cacheEnabled, this.activity);
                }
                if (pageNumber > 1 && (pageView = getPageView(pageNumber - 2)) != null) {
                    pageView.requestZoomedImage(cacheEnabled, this.activity);
                }
                if (pageNumber < getChildCount()) {
                    PageView pageView3 = getPageView(pageNumber);
                    if (pageView3 != null) {
                        pageView3.requestZoomedImage(cacheEnabled, this.activity);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Clearing precachedPage first stops precachePage from skipping the same page, so resuming
     * records it again; a saved -1 fails the range check and records nothing.
     */
    @Override
    public void onResume() {
        int page = this.precachedPage;
        this.precachedPage = -1;
        precachePage(page);
    }

    /**
     * index is a child index. Out of range, getChildAt returns null and the NullPointerException
     * is logged.
     */
    public void invalidatePage(int index) {
        try {
            getChildAt(index).invalidate();
        } catch (NullPointerException e) {
            Log.e("Quillpress", "Error, trying to invalidate page: " + index + "and the count is: " + getChildCount());
        }
    }

    /**
     * Registers the connectivity receiver on the context; clear unregisters it.
     */
    @Override
    public void nextPage() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(this.connectivityReceiver, intentFilter);
    }

    @Override
    public void clear() {
        // the receiver is registered on the context, so it has to be unregistered there too
        try {
            getContext().unregisterReceiver(this.connectivityReceiver);
        } catch (IllegalArgumentException e) {
            Log.d("Quillpress", "PPReaderView - connectivity receiver was not registered");
        }
    }

    /**
     * Redraws the child at the current page's index and the two children after it.
     */
    @Override
    public void previousPage() {
        int pageNumber = getPageNumber();
        int index = pageNumber > 0 ? pageNumber - 1 : -1;
        if (index >= 0) {
            invalidatePage(index);
            invalidatePage(index + 1);
            invalidatePage(index + 2);
        }
    }

    /**
     * At most one pass every 200 ms: children from p-5 to p+5 by index are redrawn, with negative
     * indexes clamped to 0. A pass that reaches the end of the children returns before recording
     * its time.
     */
    public void invalidateVisiblePages() {
        int pageNumber;

        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastInvalidateTime > 200 && (pageNumber = getPageNumber()) > 0) {
            for (int i = pageNumber - 5; i <= pageNumber + 5; i++) {
                if (i >= getChildCount()) {
                    return;
                }
                View childAt = getChildAt(i >= 0 ? i : 0);
                if (childAt instanceof PageView) {
                    childAt.invalidate();
                }
            }
            this.lastInvalidateTime = currentTimeMillis;
        }
    }
  

    /**
     * Saves the current listener so setSavedTouchListener can restore it after a temporary switch.
     */
    public void startDragRecycle() {
        this.savedTouchListener = this.touchListener;
    }

    public void setSavedTouchListener() {
        this.touchListener = this.savedTouchListener;
    }

    public PPIssue getIssue() {
        return this.issue;
    }

    /**
     * Back while zoomed animates the zoom back to 1 and consumes the key. Any other key, or back
     * when not zoomed, stops the refresh loop and goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("Quillpress", "PPReaderView.onKeyDown - keyCode: " + keyCode);
        if (keyCode != KeyEvent.KEYCODE_BACK || getZoom() <= 1.0f) {
            invalidateLayout();
            return super.onKeyDown(keyCode, event);
        }
        computeZoom(1.0f, true, DEFAULT_ZOOM_SCROLLER_TIME_MS);
        return true;
    }

    /**
     * Returns 0 when there is no page view or no page.
     */
    public int getPageNumberOf(PageView pageView) {
        if (pageView != null) {
            PPPage page = pageView.getPage();
            if (page != null) {
                int number = page.getNumber();
                Log.v("Quillpress", "PPReaderView.getPageNumberAtPoint - page: " + number);
                return number;
            }
        }
        Log.v("Quillpress", "PPReaderView.getPageNumberAtPoint - clicked outside a page");
        return 0;
    }

    public int getPageWidth() {
        return this.pageWidth;
    }

    public int getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Takes a child index, so page n is index n-1; layer containers and out-of-range indexes give
     * null.
     */
    @Override
    public PageView getPageView(int index) {
        View childAt = getChildAt(index);
        if (childAt instanceof PageView) {
            return (PageView) childAt;
        }
        return null;
    }
 
    /**
     * Tests a point at 45% of the width and half the height against each page and returns the
     * first match. When a spread straddles the centre, that point falls on the left-hand page. It
     * returns -1 without an issue, or when the point falls in a gap.
     */
    @Override
    public int getPageNumber() {
        if (this.issue == null) {
            return -1;
        }
        int width = (int) (getWidth() * 0.45f);
        int height = (int) (getHeight() * 0.5f);
        for (int i = 1; i <= this.issue.getPageCount(); i++) {
            if (getPageBounds(i).contains(width, height)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike getPageNumber, returns page 1 when no page contains the point or there is no issue.
     */
    @Override
    public int getPageAt(float x, float y) {
        if (this.issue == null) {
            return 1;
        }
        for (int i = 1; i <= this.issue.getPageCount(); i++) {
            if (getPageBounds(i).contains((int) x, (int) y)) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Searches depth first, converting the point into each child's coordinates, and returns the
     * first page view whose page bounds contain it.
     */
    public PageView findPageViewAt(ViewGroup viewGroup, PointF pointF) {
        PageView findPageViewAt;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            PointF convertPoint = convertPoint(viewGroup, childAt, pointF);
            if (childAt instanceof PageView) {
                PageView pageView = (PageView) childAt;
                if (pageView.getPageBoundsInView().contains((int) convertPoint.x, (int) convertPoint.y)) {
                    return pageView;
                }
            } else if ((childAt instanceof ViewGroup) && (findPageViewAt = findPageViewAt((ViewGroup) childAt, convertPoint)) != null) {
                return findPageViewAt;
            }
        }
        return null;
    }

    /**
     * The point is truncated to whole pixels. offsetRectIntoDescendantCoords throws
     * IllegalArgumentException when view is not a descendant of viewGroup.
     */
    public PointF convertPoint(ViewGroup viewGroup, View view, PointF pointF) {
        int x = (int) pointF.x;
        int y = (int) pointF.y;
        Rect rect = new Rect(x, y, x, y);
        viewGroup.offsetRectIntoDescendantCoords(view, rect);
        return new PointF(rect.left, rect.top);
    }

    /**
     * Union of every page's bounds, or null without an issue or pages. Page 1's new RectF is grown
     * in place by each later page.
     */
    private RectF getPagesBoundsInView() {
        RectF pageBounds;
        RectF rectF = null;
        if (this.issue != null) {
            int i = 1;
            while (i <= this.issue.getPageCount()) {
                RectF pageBounds2 = getPageBounds(i);
                if (i == 1) {
                    pageBounds = pageBounds2;
                } else {
                    pageBounds = rectF;
                }
                if (i > 1) {
                    pageBounds.union(pageBounds2);
                }
                i++;
                rectF = pageBounds;
            }
        }
        return rectF;
    }

    @Override
    public RectF getPageBounds(int page) {
        int index = page - 1;
        // Width and height both scale with zoom. top is offset.y for every page, so all pages
        // share one row, and no page number is range-checked.
        float width = this.pageWidth * this.zoom;
        float height = this.pageHeight;
        float zoom = this.zoom;
        float scaledHeight = height * zoom;
        PointF pointF = this.offset;
        // Pages sit in a row, each offset by (page-1) page widths plus one inset per completed pair.
        // With pageWidth 500, zoom 1 and inset 10: page 1 at 0, page 2 at 510, page 3 at 1010,
        // page 4 at 1520. Page 1 stands alone, and pages 2|3, 4|5 and so on touch each other as
        // spreads, with a gap only before each even page.
        float left = pointF.x + (index * width) + (this.pageInset * zoom * (page / 2));
        float top = pointF.y;
        return new RectF(left, top, width + left, scaledHeight + top);
    }

    /**
     * Converts the point from this view's coordinates into the page view's before the lookup.
     */
    public MediaAnnotation getAnnotationAt(PointF pointF, PageView pageView) {
        if (pageView != null) {
            return pageView.findAnnotationAt(convertPoint(this, pageView, pointF));
        }
        return null;
    }

    @Override
    public float getZoom() {
        return this.zoom;
    }

    /**
     * Zooms about the view's centre.
     */
    @Override
    public float computeZoom(float targetZoom, boolean animate, int duration) {
        return zoomAt(targetZoom, new PointF(getWidth() / 2, getHeight() / 2), animate, duration);
    }

    /**
     * After this, methods that read the issue return early or give their default values until
     * loadIssue runs again.
     */
    @Override
    public void recycle() {
        this.issue = null;
        removeAllViews();
    }

    /**
     * When no page is at the test point, getPageNumber gives -1, which getOffsetForPage clamps to
     * page 1.
     */
    public void zoomToCurrentPage(boolean animate) {
        goToPage(getPageNumber(), animate);
    }

    /**
     * Clamps first. Without animation, the offset changes and a layout is requested only when the
     * value differs. With animation, the distance is run through offsetScroller times 100 and each
     * frame applies the value divided by 100; 12.345 becomes 1234, then 12.34. The returned offset
     * is still the old one, because frames run later.
     */
    public PointF setOffset(PointF proposedOffset, final boolean dragging, boolean animate, int duration) {
        PointF clampOffset = clampOffset(proposedOffset, dragging);
        if (animate) {
            // Stops any running offset scroll so the new one starts from the current offset.
            this.offsetScroller.forceFinished(true);
            float startX = this.offset.x;
            int startScrollX = (int) (100.0f * startX);
            float startY = this.offset.y;
            int startScrollY = (int) (100.0f * startY);
            final int dx = (int) ((clampOffset.x - startX) * 100.0f);
            final int dy = (int) ((clampOffset.y - startY) * 100.0f);
            // A zero distance posts nothing and leaves interaction enabled.
            if (dx != 0 || dy != 0) {
                Log.v("Quillpress", "PPReaderView.setOffset - animated offset dx: " + dx + ", dy: " + dy);
                this.offsetScroller.startScroll(startScrollX, startScrollY, dx, dy, duration);
                // Input stays off until the last frame turns it back on.
                this.activity.setInteractive(false);
                post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        PPReaderView.this.offsetScroller.computeScrollOffset();
                        float currX = PPReaderView.this.offsetScroller.getCurrX() / 100.0f;
                        float currY = PPReaderView.this.offsetScroller.getCurrY() / 100.0f;
                        // Each frame is clamped again with the same dragging flag.
                        PPReaderView.this.applyOffset(new PointF(currX, currY), dragging);
                        if (!PPReaderView.this.offsetScroller.isFinished()) {
                            PPReaderView.this.post(this);
                            return;
                        }
                        // When the pan ends unzoomed, the nearby pages are redrawn and the new
                        // page blinks, together with its right-hand partner in landscape.
                        if (PPReaderView.this.getZoom() == 1.0f) {
                            PPReaderView.this.invalidateVisiblePages();
                            int pageNumber = PPReaderView.this.getPageNumber();
                            if (pageNumber > 0) {
                                PPReaderView.this.getPageView(pageNumber - 1).startBlinkAnimation();
                                if (pageNumber < PPReaderView.this.getIssue().getPageCount() && PPReaderView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    PPReaderView.this.getPageView(pageNumber).startBlinkAnimation();
                                }
                            }
                        }
                        PPReaderView.this.activity.setInteractive(true);
                    }
                });
            }
        } else if (!this.offset.equals(clampOffset.x, clampOffset.y)) {
            Log.d("Quillpress", "PPReaderView.setOffset - apply new offset: mOffset: " + this.offset + " offset: " + clampOffset + " proposedOffset: " + proposedOffset);
            this.offset = clampOffset;
            requestLayout();
        }
        return this.offset;
    }

    // keeps the pages inside the view; while dragging a quarter of the overshoot is let through
    private PointF clampOffset(PointF proposedOffset, boolean dragging) {
        float maxY;
        float minY;
        float maxX;
        float minX;
        RectF pagesBoundsInView = getPagesBoundsInView();
        if (pagesBoundsInView == null) {
            return proposedOffset;
        }
        // Content shorter than the view is fixed at the centre of the space above the banner: 1600
        // high, 1386 content and no banner gives y = 107. Taller content may range from inset at
        // the top to inset short of the bottom.
        float height = pagesBoundsInView.height();
        float width = pagesBoundsInView.width();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (height < viewHeight) {
            maxY = ((viewHeight - height) - this.bannerHeight) / 2.0f;
            minY = maxY;
        } else {
            maxY = this.pageInset;
            minY = (viewHeight - height) - maxY;
        }
        // Wider content lets page 1's unzoomed width sit centred at maxX, and lets the far edge
        // reach the matching place at minX. With a 1000-wide view, pageWidth 990, inset 5 and 10
        // pages (9925 wide), maxX is 5 and minX is -8930.
        if (width < viewWidth) {
            maxX = (viewWidth - width) / 2.0f;
            minX = maxX;
        } else {
            maxX = (viewWidth - this.pageWidth) / 2.0f;
            minX = (maxX + this.pageWidth) - width;
        }
        float x = Math.min(maxX, Math.max(minX, proposedOffset.x));
        float y = Math.min(maxY, Math.max(minY, proposedOffset.y));
        // Rubber band: with maxX 5 and a proposed 105, x becomes 5 + 100 / 4 = 30. Vertical
        // overshoot is allowed only while zoomed.
        if (dragging) {
            x += (proposedOffset.x - x) / 4.0f;
            if (isPageVisible()) {
                y += (proposedOffset.y - y) / 4.0f;
            }
        }
        return new PointF(x, y);
    }

    /**
     * When zoomed with a known page, a jump of more than one page resets zoom at once and then
     * jumps. A move to a neighbour zooms out about a focus to one side: with pageWidth 990, going
     * forward uses x = -990 and going back uses x = 1485. Unzoomed, it pans. In every case it then
     * redraws child indexes target down to target-3 and precaches the target.
     */
    @Override
    public void goToPage(int targetPage, boolean animate) {
        ViewAssert.assertNotNull(this.issue);
        this.activity.setPageNumber(targetPage);
        if (getZoom() > 1.0f) {
            int pageNumber = getPageNumber();
            if (pageNumber > 0) {
                int distance = targetPage - pageNumber;
                if (Math.abs(distance) > 1) {
                    computeZoom(1.0f, false, 0);
                    applyOffset(getOffsetForPage(targetPage), false);
                } else {
                    int pageWidth = getPageWidth();
                    zoomAt(1.0f, new PointF(-((distance <= 0 ? (getPageWidth() / 2) + pageWidth : pageWidth) * distance), getHeight() / 2), animate, DEFAULT_ZOOM_SCROLLER_TIME_MS);
                }
            }
        } else {
            setOffset(getOffsetForPage(targetPage), false, animate, DEFAULT_ZOOM_SCROLLER_TIME_MS);
        }
        invalidatePage(targetPage);
        invalidatePage(targetPage - 1);
        invalidatePage(targetPage - 2);
        invalidatePage(targetPage - 3);
        precachePage(targetPage);
    }

    @Override
    public void setSnapToPageOnLayoutChanged(int pageNumber) {
        // Applied by measurePages only on a layout whose bounds changed.
        this.pendingSnapPageOnChange = pageNumber;
    }
    
    /**
     * getPageBounds already includes the current offset, so its left edge is subtracted and
     * offset.x added back. With width 1000, a 990-wide page and a left of 2000 at offset.x -500, x
     * = 5 - 2000 - 500 = -2495, which puts the page's left at 5. The result is clamped.
     */
    private PointF getOffsetForPage(int pageNumber) {
        int page = Math.max(1, Math.min(this.issue.getPageCount(), pageNumber));
        PointF pointF = this.offset;
        float x = pointF.x;
        if (!isLoaded() || page <= 1 || page >= this.issue.getPageCount()) {
            RectF pageBounds = getPageBounds(page);
            if (pageBounds != null) {
                x = ((getWidth() - pageBounds.width()) / 2.0f) - pageBounds.left + pointF.x;
            }
        } else {
            // In spread mode, page - page%2 picks the even, left-hand page of the spread (5 -> 4, 4
            // -> 4). Its right edge is then put on the view centre, so the spread straddles the
            // middle.
            RectF spreadBounds = getPageBounds(page - (page % 2));
            if (spreadBounds != null) {
                float centerX = getWidth() / 2;
                x = centerX - spreadBounds.right + pointF.x;
            }
        }
        return clampOffset(new PointF(x, pointF.y), false);
    }

    private void setCurrentPage(int pageNumber) {
        // Read by precacheAdjacentPages for the layer window and by notifyLastPage.
        this.currentPage = pageNumber;
        // Child index pageNumber-1 holds page pageNumber. In landscape the next page, the right
        // half of the spread, blinks too.
        getPageView(pageNumber - 1).startBlinkAnimation();
        if (pageNumber < this.issue.getPageCount() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getPageView(pageNumber).startBlinkAnimation();
        }
        ((IssueScreen) getContext()).setVerticalOffset(this.currentPage);
    }

    public PointF getOffset() {
        return this.offset;
    }

    public int getPageInset() {
        return this.pageInset;
    }

    /**
     * Immediate, clamped move; a layout is requested only if the offset changes.
     */
    public void applyOffset(PointF newOffset, boolean dragging) {
        setOffset(newOffset, dragging, false, 0);
    }

    /**
     * Applied by measurePages on the next layout of any kind.
     */
    public void setSnapToPageOnLayout(int pageNumber) {
        this.pendingSnapPage = pageNumber;
    }

    /**
     * moveFocus is always false here, so an animated zoom keeps the focus point fixed and only the
     * zoom changes.
     */
    public float zoomAt(float targetZoom, PointF focus, boolean animate, int duration) {
        return animateZoom(targetZoom, focus, animate, false, duration, new EmptyListener());
    }

    /**
     * Immediate zoom about focus, which the animation frames use.
     */
    public void setZoomAt(float targetZoom, PointF focus) {
        zoomAt(targetZoom, focus, false, 0);
    }

    /**
     * Zoom is clamped to between 1 and maxZoom, and no change returns at once. An animated change
     * under 0.2, such as 1.9 to 2.0, only calls doneListener and leaves the zoom as it is.
     */
    private float animateZoom(float targetZoom, final PointF focus, boolean animate, final boolean moveFocus, int duration, DoneListener doneListener) {
        ViewAssert.assertTrue(!Float.isNaN(targetZoom));
        final float clampedZoom = Math.min(this.maxZoom, Math.max(1.0f, targetZoom));
        float currentZoom = this.zoom;
        if (currentZoom == clampedZoom) {
            return currentZoom;
        }
        if (animate && Math.abs(currentZoom - clampedZoom) < 0.2f) {
            doneListener.onDone();
            return this.zoom;
        } else if (animate) {
            // Both scrollers stop so an earlier zoom or pan does not keep moving beside this one.
            this.offsetScroller.forceFinished(true);
            this.horizontalScroller.forceFinished(true);
            final int startZoom = (int) (this.zoom * 100.0f);
            final int focusX = (int) (focus.x * 100.0f);
            final int focusY = (int) (focus.y * 100.0f);
            // The offset animation moves focus towards the horizontal centre and 10dp below the
            // vertical centre. Its position is only applied when moveFocus is true.
            final int targetY = (int) (((getHeight() / 2.0f) + PPApplication.dpToPx(10)) * 100.0f);
            final int dx = (int) (getWidth() / 2.0f * 100.0f - focusX);
            final int dy = targetY - focusY;
            // Zoom rides in the scroller's X value: 1.0 to 2.0 runs from 100 to 200.
            this.horizontalScroller.startScroll(startZoom, 0, (int) (100.0f * clampedZoom - startZoom), 0, duration);
            this.activity.setInteractive(false);
            this.offsetScroller.startScroll(focusX, focusY, dx, dy, duration);
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PPReaderView.this.horizontalScroller.computeScrollOffset();
                    PPReaderView.this.setZoomAt(PPReaderView.this.horizontalScroller.getCurrX() / 100.0f, focus);
                    if (moveFocus) {
                        PPReaderView.this.offsetScroller.computeScrollOffset();
                        float currX = PPReaderView.this.offsetScroller.getCurrX() / 100.0f;
                        float currY = PPReaderView.this.offsetScroller.getCurrY() / 100.0f;
                        // The offset moves by how far the focus point travelled since the last
                        // frame. focus is then updated so the next frame takes only the new
                        // delta.
                        PointF delta = new PointF(currX - focus.x, currY - focus.y);
                        PPReaderView.this.offset = new PointF(PPReaderView.this.offset.x + delta.x, PPReaderView.this.offset.y + delta.y);
                        PPReaderView.this.requestLayout();
                        focus.x = currX;
                        focus.y = currY;
                    }
                    // At the end, a return to zoom 1 snaps to the current page, the refresh loop
                    // follows the new zoom and input is turned back on.
                    if (PPReaderView.this.horizontalScroller.isFinished()) {
                        if (PPReaderView.this.getZoom() == 1.0f) {
                            PPReaderView.this.zoomToCurrentPage(false);
                        }
                        PPReaderView.this.updateRefresh();
                        PPReaderView.this.activity.setInteractive(true);
                        return;
                    }
                    PPReaderView.this.post(this);
                }
            });
        } else {
            // This zooms about focus, so the content under focus stays under it. With focus.x
            // 400, offset.x 100, old zoom 1 and new zoom 2, the content distance 300 becomes 600,
            // giving a new offset.x of 400 - 600 = -200.
            float focusX = focus.x;
            PointF currentOffset = this.offset;
            float distanceX = focusX - currentOffset.x;
            float oldZoom = this.zoom;
            // Vertically the distance is unscaled first; this gives the same result as the
            // horizontal sum.
            float unscaledDistanceY = (focus.y - currentOffset.y) / oldZoom;
            this.zoom = clampedZoom;
            PointF newOffset = new PointF(focusX - ((distanceX / oldZoom) * clampedZoom), focus.y - (unscaledDistanceY * clampedZoom));
            PointF previousOffset = new PointF(this.offset.x, this.offset.y);
            // The new offset is clamped, so near an edge the focus point can drift.
            applyOffset(newOffset, false);
            // If clamping left the offset unchanged, setOffset requested no layout, but the zoom
            // changed and the page sizes still need one.
            if (previousOffset.equals(this.offset)) {
                requestLayout();
            }
        }
        return this.zoom;
    }

    public void setOnTouchPinchingStartZoom(float zoom) {
        this.pinchStartZoom = zoom;
    }

    public float getOnTouchPinchingStartZoom() {
        return this.pinchStartZoom;
    }

    public void setOnTouchPinchingStartSpan(float span) {
        this.pinchStartSpan = span;
    }

    public float getOnTouchPinchingStartSpan() {
        return this.pinchStartSpan;
    }

    /**
     * Distance between pointers 0 and 1, so the event needs two pointers; (0,0) and (30,40) give
     * 50.
     */
    public float getPinchSpan(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1) ;
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the first two pointers.
     */
    public PointF getPinchCenter(MotionEvent ev) {
        float x = (ev.getX(0) + ev.getX(1)) / 2.0f;
        float y = (ev.getY(0) + ev.getY(1)) / 2.0f;
        return new PointF(x, y);
    }

    public boolean isPinchingStarted() {
        return this.pinchingStarted;
    }

    public void setOnTouchPinchingStarted(boolean started) {
        this.pinchingStarted = started;
    }

    /**
     * Copies the values instead of keeping references, because offset is replaced or changed later
     * and the start point must stay fixed.
     */
    public void saveTouchStart(float x, float y) {
        PointF pointF = this.touchStart;
        pointF.x = x;
        pointF.y = y;
        PointF pointF2 = this.startOffset;
        PointF pointF3 = this.offset;
        pointF2.x = pointF3.x;
        pointF2.y = pointF3.y;
        this.dragLockedHorizontally = false;
        this.dragLockedVertically = false;
        this.pinchingStarted = false;
        this.pinchStartSpan = 0.0f;
        this.pinchStartZoom = 0.0f;
    }

    /**
     * Returns the live objects that saveTouchStart overwrites in place.
     */
    public PointF getTouchStart() {
        return this.touchStart;
    }

    public PointF getStartOffset() {
        return this.startOffset;
    }

    public void setOnTouchDragLockedHorizontally(boolean locked) {
        this.dragLockedHorizontally = locked;
    }

    public boolean isDragLockedHorizontally() {
        return this.dragLockedHorizontally;
    }

    public void setOnTouchDragLockedVertically(boolean locked) {
        this.dragLockedVertically = locked;
    }

    public boolean isDragLockedVertically() {
        return this.dragLockedVertically;
    }

    public TouchListener getDoubleFingerListener() {
        return this.doubleFingerListener;
    }

    /**
     * Switches both listener and detector; the two methods below change only the detector.
     */
    public void useDoubleFingerListeners() {
        this.touchListener = this.doubleFingerListener;
        this.activeGestureDetector = this.doubleFingerDetector;
    }

    public void useDefaultGestureDetector() {
        this.activeGestureDetector = this.defaultGestureDetector;
    }

    public void useZoomDetector() {
        this.activeGestureDetector = this.pinchGestureDetector;
    }

    public float getMaxZoom() {
        return this.maxZoom;
    }

    /**
     * Tallest a page can get at the current maxZoom.
     */
    public int getMaxPageHeight() {
        return (int) (this.pageHeight * this.maxZoom);
    }

    /**
     * Without an issue, the event is not consumed. Otherwise the touch listener gets the event
     * only when the active detector did not consume it, and every event updates the refresh loop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.issue == null) {
            return false;
        }
        if (!this.activeGestureDetector.onTouchEvent(motionEvent)) {
            this.touchListener.onTouchEvent(motionEvent);
        }
        updateRefresh();
        return true;
    }

    /**
     * These three methods pass reader events on to the hosting screen.
     */
    public void onIssueLoaded() {
        this.activity.update();
    }

    public void notifyReaderAction() {
        this.activity.onReaderAction();
    }

    public void notifyFullscreen(boolean forward) {
        this.activity.showInterstitial(forward);
    }

    /**
     * Fills the page template's placeholders, replacing "/" and spaces in ids with "_", so "a b/c"
     * becomes "a_b_c". It stops when getPageNumber finds no page (-1).
     */
    public void trackPageView() {
        Resources resources = getResources();
        final String category = resources.getString(StringResources.PAGE_CATEGORY);
        final String template = resources.getString(StringResources.PAGE_TEMPLATE);
        final int pageNumber = getPageNumber();
        if (pageNumber < 0) {
            return;
        }
        String pageName = template.replace("{pageNumber}", String.valueOf(pageNumber)).replace("{publicationId}", this.issue.getPublicationId().replace("/", "_").replace(" ", "_")).replace("{issueId}", this.issue.getIssueId().replace("/", "_").replace(" ", "_"));
        this.tracker.showSubtitle(category, pageName);
    }

    /**
     * The feature is always tracked and the fragment always shown. The subtitle needs at least
     * three path segments: for "/news/x/123.xml" the section is "news" and the article id "123".
     * With fewer segments, the lookup fails and the subtitle is logged as skipped.
     */
    public void trackArticleUrl(final String url) {
        Resources resources = getResources();
        ArticleInfo article = this.issue.getOrCreateGroup(url);
        this.tracker.trackFeature(this.issue, "article", url, article.getName());
        String category = resources.getString(StringResources.ARTICLE_CATEGORY);
        String template = resources.getString(StringResources.ARTICLE_TEMPLATE);
        try {
            List<String> pathSegments = Uri.parse(url).getPathSegments();
            String pageName = template.replace("{section}", pathSegments.get(0).replace("/", "_").replace(" ", "_")).replace("{articleId}", pathSegments.get(2).replace(".xml", "").replace("/", "_").replace(" ", "_")).replace("{pageNumber}", String.valueOf(getPageNumber())).replace("{publicationId}", this.issue.getPublicationId().replace("/", "_").replace(" ", "_")).replace("{issueId}", this.issue.getIssueId().replace("/", "_").replace(" ", "_"));
            this.tracker.showSubtitle(category, pageName);
        } catch (Exception e) {
            Log.w("Quillpress", String.format("PPReaderView.trackArticleUrl - malformed url. Do not track: %s", url));
        }
        this.tracker.showFragment("article", "article/{url}".replace("{url}", url), (FragmentActivity) this.activity);
    }

    @Override
    public void setBottomBannerHeight(int heightDp) {
        // Converted to pixels; measurePages and clampOffset use it from the next layout.
        this.bannerHeight = PPApplication.dpToPx(heightDp);
    }
}
