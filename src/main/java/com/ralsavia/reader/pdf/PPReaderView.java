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

@SuppressLint("LogConditional")
public class PPReaderView
extends ViewGroup
implements PageRenderer
{
    private static final int DEFAULT_ZOOM_SCROLLER_TIME_MS = 200;
    private static final int DRAG_THRESHOLD_DP = 20;
    private final String backgroundColorConfig = "#FF000000";
    private final IssueScreen activity;
    private final TouchListener dragListener;
    private final TouchListener doubleFingerListener;
    private final TouchListener zoomListener;
    private final GestureDetectorCompat defaultGestureDetector;
    private final GestureDetectorCompat pinchGestureDetector;
    private final GestureDetectorCompat doubleFingerDetector;
    private TouchListener touchListener;
    private GestureDetectorCompat activeGestureDetector;
    private final int pageInset;
    private PPIssue issue = null;
    private float density = 0.0F;
    private int currentPage = -1;
    private final ArrayList annotationTags = new ArrayList();
    LinkHandler urlHandler;
    ReaderActions tracker;
    WebAssetResolver resourceLoader;
    private boolean html5Overlay;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // On a connectivity change, only pages with annotations are redrawn.
            for (int i = 0; i < PPReaderView.this.getChildCount(); i++) {
                View view = PPReaderView.this.getChildAt(i);
                if ((view instanceof PageView) && ((PageView) view).getAnnotations().size() > 0) {
                    view.postInvalidate();
                }
            }
        }
    };
    long refreshStartTime = 0;
    private final Handler handler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {

        @Override // java.lang.Runnable
        public void run() {
            PPReaderView.this.refreshNearbyPages(true);
            // While zoomed in, the zoomed images of nearby pages are requested again every second,
            // until invalidateLayout removes the callback.
            PPReaderView.this.handler.postDelayed(this, 1000L);
        }
    };
    private int pageWidth;
    private int pageHeight;
    private int bannerHeight;
    private int pendingSnapPage = -1;
    private int pendingSnapPageOnChange = -1;
    private float maxZoom = 4.0F;
    private float zoom = 1.0F;
    private PointF offset = new PointF(0.0F, 0.0F);
    private int precachedPage = -1;
    private final int dragThreshold = DRAG_THRESHOLD_DP;
    private final PointF touchStart = new PointF();
    private final PointF startOffset = new PointF();
    private boolean dragLockedHorizontally = false;
    private boolean dragLockedVertically = false;
    private float pinchStartSpan = 0.0F;
    private float pinchStartZoom = 0.0F;
    private boolean pinchingStarted = false;
    private TouchListener savedTouchListener;
    private final Scroller horizontalScroller;
    private final Scroller offsetScroller;
    private long lastInvalidateTime = 0;

    public PPReaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ArticleHost.register(this);
        // The density is screenDpi divided by 100, parsed from settings. A non-numeric value makes
        // the constructor throw.
        this.density = Float.parseFloat(FirebaseManager.getValue(FirebaseManager.getInstance().getParams(), "screenDpi")) / 100.0F;
        this.pageInset = PPApplication.dpToPx(5);
        this.activity = (IssueScreen) context;
        this.dragListener = new GalleryTouchListener(this);
        this.doubleFingerListener = new DoubleFingerTouchListener(this);
        this.zoomListener = new PdfTouchListener(this);
        this.defaultGestureDetector = new GestureDetectorCompat(context, new ReaderGestureListener(this));
        this.pinchGestureDetector = new GestureDetectorCompat(context, new ZoomTouchListener(this));
        this.doubleFingerDetector = new GestureDetectorCompat(context, new ZoomTouchListener(this));
        this.touchListener = this.zoomListener;
        this.activeGestureDetector = this.defaultGestureDetector;
        AppConfiguration appConfiguration = AppConfiguration.getInstance();
        this.html5Overlay = appConfiguration.getBooleanWithDefault("enable-html5-overlay", "false");
        try {
            // A missing or invalid configured colour is logged, and the default background is
            // kept.
            int uiBackgroundColor = appConfiguration.getColor("ui-background-color");
            setBackgroundColor(uiBackgroundColor);
            Log.d("Quillpress", "PPWebActivity.onCreate - backgroundcolor: " + uiBackgroundColor);
        } catch (ColorMissingException configException) {
            configException.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }
        this.horizontalScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        this.offsetScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
    }

    private void setBackgroundColorFromConfigurationString(String str) {
        int i;
        // This falls back to backgroundColorConfig. An unparsable colour is logged and ignored.
        String colorStringOrDefault = PPUtilities.getColorStringOrDefault(str, this.backgroundColorConfig);
        if (!StringUtils.isEmpty(colorStringOrDefault)) {
            try {
                i = Color.parseColor(colorStringOrDefault);
                setBackgroundColor(i);
                Log.d("Quillpress", "PPWebActivity.onCreate - backgroundcolor: " + colorStringOrDefault);
            } catch (IllegalArgumentException illegalArgumentException) {
                Log.d("Quillpress", illegalArgumentException.getMessage());
            }
        }
    }

    private class EmptyListener implements DoneListener {
        @Override
        public void onDone(){ }  
    }

    /**
     * This links a layer container to its page and annotation. It is used as the container's tag
     * and to find the container again.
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

    private void rebuildPages() {
        // The checks come first, and the null and ready tests are repeated, so nothing is rebuilt
        // for a missing or unready issue.
        Check.notNull(this.issue);
        Check.isTrue(this.issue.isReady());
        PPIssue pPIssue = this.issue;
        if (pPIssue != null) {
            if (pPIssue.isReady()) {
                // All children, including layer containers, are removed and rebuilt. Missing pages
                // are skipped, so child indexes can shift.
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

    private void loadLayerInto(String str, LinearLayout linearLayout) {
        // A container holds at most one web view, so a layer that is already loaded is not loaded
        // again.
        if (linearLayout.getChildAt(0) == null) {
            WebView createWebView = createWebView();
            final Uri build = Uri.parse(str);
            String query = build.getQuery();
            String url;

            // without a query, the fragment is handed on to the layer page
            if (StringUtils.isEmpty(query)) {
                // Without a query, the fragment is passed on to the layer page instead.
                query = build.getFragment();
                url = PPUtilities.stripFragment(str);
            } else {
                url = PPUtilities.stripQuery(str);
            }
            final String fragment = query;
        
            IssueCache.getCurrentInstance().getUrlAsync(url, new CacheCallback() {   
                @Override
                public void onUrlError(String str, Exception exc) {
                    Log.d("Quillpress", "PPReaderView - setWebViewSettings/onUrlError: there was an error, please check it: " + (exc == null ? "null" : exc.getMessage()));
                }

                @Override
                public void onFileReady(String tempUrl, File file) {
                    if (file.isDirectory()) {
                        // The callback may run after a web view was already added, so the
                        // container is checked again before adding.
                        if (linearLayout.getChildCount() == 0) {
                            linearLayout.addView(createWebView);
                            String str3 = "file://" + file.getAbsolutePath() + "/" + "index.html";
                            // The passed parameters are attached to the cached index.html as its
                            // query.
                            String layerUrl = fragment != null ? str3 + "?" + fragment : str3;
                            createWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            createWebView.loadUrl(resourceLoader.resolvePath(layerUrl));
                            createWebView.resumeTimers();
                            tracker.showNotice((PPReaderView.this.issue != null ? PPReaderView.this.issue.getPublicationId(): null), (PPReaderView.this.issue != null ? PPReaderView.this.issue.getIssueId(): null), tempUrl);
                        }
                    } else {
                        Log.d("Quillpress", "PPReaderView - setWebViewSettings: the file is not a directory. There was an error, please check it.");
                    }
                }
            });
        }
    }
    private WebView createWebView() {
        PPWebView webView = new PPWebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                Log.d("Quillpress", "PPReaderView - setWebViewSettings/onPageFinished url " + str);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                Log.d("Quillpress", "PPReaderView - setWebViewSettings/shouldOverrideUrlLoading url: " + url);
                return handleUrlOverride(webView, url);
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView webView, int i, String errorDescription, String failingUrl) {
                Log.d("Quillpress", "PPReaderView - setWebViewSettings/onReceivedError: " + errorDescription + " failingUrl " + failingUrl + " errorCode " + i);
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

    private void loadLiveWebView(String str, LinearLayout linearLayout) {
        PPWebView webView = (PPWebView) linearLayout.getChildAt(0);
        if (webView == null) {
            webView = new PPWebView(getContext());
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setVisibility(View.GONE);
            linearLayout.addView(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override // android.webkit.WebViewClient
                public void onPageFinished(WebView webView, String str) {
                    super.onPageFinished(webView, str);
                    Log.d("Quillpress", "PPReaderView - addLiveWebViewToLinearLayout/onPageFinished url " + str);
                    webView.setVisibility(View.VISIBLE);
                    tracker.showNotice((PPReaderView.this.issue != null? PPReaderView.this.issue.getPublicationId(): null), (PPReaderView.this.issue != null? PPReaderView.this.issue.getIssueId(): null), str);
                }

                @Override // android.webkit.WebViewClient
                public void onReceivedError(WebView webView, int i, String str, String str2) {
                    Log.d("Quillpress", "PPReaderView - addLiveWebViewToLinearLayout/onReceivedError: " + str + " failingUrl " + str2 + " errorCode " + i);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                    Log.d("Quillpress", "PPReaderView - setWebViewSettings/shouldOverrideUrlLoading url: " + url);
                    return handleUrlOverride(webView, url);
                }

                @Override // android.webkit.WebViewClient
                public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
                    return resourceLoader.getAssetLoader().shouldInterceptRequest(Uri.parse(str));
                }

                @Override // android.webkit.WebViewClient
                public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                    return resourceLoader.getAssetLoader().shouldInterceptRequest(webResourceRequest.getUrl());
                }
            });
        }
        // Live content is only loaded while connected. The empty, hidden web view stays until a
        // later pass.
        if (!PPApplication.requireAppInstance().isConnected()) {
            return;
        }
        // A GONE web view has not finished loading yet. onPageFinished makes it visible, so a
        // loaded page is not reloaded on every layout.
        if (webView.getVisibility() == View.GONE) {
            webView.loadUrl(str);
            webView.resumeTimers();
        }
    }

    private boolean handleUrlOverride(WebView webView, String str) {
        boolean handle = this.urlHandler.handleLink((FragmentActivity) this.activity, str);
        if (!handle) {
            Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
            intent.putExtra("url", str);
            intent.putExtra("ppbt", "browser");
            LocalBroadcastManager.getInstance(webView.getContext()).sendBroadcast(intent);
        }
        // Loading is always consumed in the web view. Links the handler rejects go out as a local
        // broadcast to open in a browser.
        return true;
    }

    @Override
    public void loadIssue(PPIssue pPIssue, int i) {
        Log.d("Quillpress", "PPReaderView.setIssue - " + pPIssue + ", pageNumber: " + i);
        this.issue = pPIssue;
        // A new issue starts unzoomed, at offset 0.
        this.offset = new PointF(0.0f, 0.0f);
        this.zoom = 1.0f;
        rebuildPages();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                // The listener removes itself first so the layer containers are added only once,
                // after the first layout.
                PPReaderView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PPReaderView.this.addLayerViews();
            }
        });
        // The snap is deferred to onLayout because the page sizes are not known yet.
        setSnapToPageOnLayout(i);
        requestLayout();
        precachePage(i);
    }

    private void removeLayerWebView(LinearLayout linearLayout) {
        if (linearLayout.getChildAt(0) != null) {
            linearLayout.removeViewAt(0);
        }
    }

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
                        // This starts caching the layer content early. The result is not used
                        // here.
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

    private void measurePages(boolean z, int i, int i2, int i3, int i4) {
        float pageRatio = this.issue.getPageRatio();
        int i5 = this.pageInset;
        // The space left for one page is the view minus an inset on each side. At the bottom it is
        // the larger of the inset and the banner height.
        int i6 = ((i3 - i) - i5) - i5;
        int i7 = ((i4 - i2) - i5) - Math.max(i5, this.bannerHeight);
        // pageRatio is height over width, so this is the widest page that fits the available
        // height. With 1800 height and ratio 1.5, that gives 1200.
        int round = Math.round(i7 / pageRatio);
        if (!isSinglePage()) {
            // When two pages are shown side by side, each gets half the width.
            i6 /= 2;
        }
        // The page size is the smaller of the width limit and the height limit, which keeps the
        // aspect ratio.
        float min = Math.min(i6, round);
        this.pageWidth = Math.round(min);
        this.pageHeight = Math.round(min * pageRatio);
        // maxZoom follows the configured screen density, for example screenDpi 200 gives a density
        // of 2 and maxZoom 4.
        this.maxZoom = this.density * 2.0f;
        // Snapping has to wait for layout, because getOffsetForPage needs the page size computed
        // just above. Each pending snap is cleared once it is used.
        int i8 = this.pendingSnapPage;
        if (i8 != -1) {
            this.offset = getOffsetForPage(i8);
            this.pendingSnapPage = -1;
        }
        // The on-change snap is applied only when the layout bounds actually changed.
        if (z) {
            int i9 = this.pendingSnapPageOnChange;
            if (i9 != -1) {
                this.offset = getOffsetForPage(i9);
                this.pendingSnapPageOnChange = -1;
            }
        }
    }

    private void layoutChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt2 = getChildAt(i);
            if (childAt2 instanceof PageView) {
                PageView pageView = (PageView) childAt2;
                // Child index i is treated as page i+1. This relies on rebuildPages adding page
                // views first, in order, with layer containers added after them.
                RectF pageBounds = getPageBounds(i + 1);
                pageView.layout((int) pageBounds.left, (int) pageBounds.top, (int) pageBounds.right, (int) pageBounds.bottom);
            } else if (childAt2 instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) childAt2;
                LayerTag layerTag = (LayerTag) linearLayout.getTag();
                PageView pageView2 = layerTag.getPageView();
                Rect annotationBounds = pageView2.getAnnotationBounds(layerTag.getAnnotation());
                RectF pageBounds2 = getPageBounds(pageView2.getPage().getNumber());
                // Annotation bounds are relative to their page, so they are shifted by the page's
                // current position in this view.
                int left = annotationBounds.left + (int) pageBounds2.left;
                int top = annotationBounds.top + (int) pageBounds2.top;
                int bottom = annotationBounds.bottom + (int) pageBounds2.top;
                int right = annotationBounds.right + (int) pageBounds2.left;
                linearLayout.layout(left, top, right, bottom);
                WebView webView = (WebView) linearLayout.getChildAt(0);
                if (webView != null) {
                    // The web view fills its container, at coordinates local to that container.
                    webView.layout(0, 0, right - left, bottom - top);
                }
            }
        }
    }

    private void precacheAdjacentPages() {
        int pageCount = this.issue.getPageCount();
        // A one-page issue only processes page index 0. Otherwise the window runs from two pages
        // before to two pages after currentPage-1, clamped to the issue, for example currentPage 5
        // covers indices 2..6.
        if (pageCount != 1 || getPageView(0) == null) {
            int i = this.currentPage - 1;
            int i2 = i - 2;
            int i3 = 0;
            if (i2 < 0) {
                i2 = 0;
            }
            int i4 = i + 2;
            int i5 = pageCount - 1;
            if (i4 > i5) {
                i4 = i5;
            }
            while (i3 < pageCount) {
                processLayers(i2, i3, i4);
                i3++;
            }
            return;
        }
        processLayers(0, 0, 0);
    }

    private void processLayers(int i, int i2, int i3) {
        PageView pageView = getPageView(i2);
        if (pageView != null) {
            Iterator it = pageView.getLayerAnnotationsAnnotations().iterator();
            while (it.hasNext()) {
                MediaAnnotation annotation = (MediaAnnotation) it.next();
                Iterator it2 = this.annotationTags.iterator();
                while (it2.hasNext()) {
                    updateLayer(i, i2, i3, annotation, (LayerTag) it2.next());
                }
            }
        }
    }

    private void updateLayer(int i, int i2, int i3, MediaAnnotation mediaAnnotation, LayerTag layerTag) {
        if (layerTag.getAnnotation().equals(mediaAnnotation)) {
            LinearLayout linearLayout = (LinearLayout) findViewWithTag(layerTag);
            if (linearLayout != null) {
                // Layers on pages inside the window are loaded, and those outside have their web
                // view removed to free it.
                if (i2 >= i && i2 <= i3) {
                    String url = mediaAnnotation.getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        String category = mediaAnnotation.getCategory();
                        // Only the categories "layer" and "live" create content. Any other
                        // category leaves the container empty.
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

    @Override 
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        if (this.issue != null) {
            measurePages(z, i, i2, i3, i4);
            layoutChildren();
            if (z) {
                if (isPageVisible()) {
                    refreshNearbyPages(false);
                } else {
                    updateOrientationPages();
                }
            }
            if (this.html5Overlay) {
                precacheAdjacentPages();
            }
            updateCurrentPage(z);
        }
    }

    private void updateCurrentPage(boolean z) {
        int pageNumber = getPageNumber();
        // A page change is acted on only when it differs or the layout changed, and never when no
        // page is under the probe.
        if (pageNumber > 0 && (pageNumber != this.currentPage || z)) {
            notifyLastPage(pageNumber);
            setCurrentPage(pageNumber);
        }
    }

    private void notifyLastPage(int i) {
        // This fires only on reaching the last page of an available issue, and not on the very
        // first page set after loading, where currentPage is still -1.
        if (this.issue.isAvailable() && i >= this.issue.getPageCount() && this.currentPage > -1) {
            this.activity.onLastPageReached();
        }
    }

    public void updateOrientationPages() {
        int pageNumber = getPageNumber();
        if (pageNumber > 0) {
            // In landscape at least 4 pages are preloaded; otherwise 2.
            int landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
            int i = landscape != 0 ? 4 : 2;
            preloadPages(pageNumber, getMaxImagesToPreCache(i, landscape != 0 ? "landscape" : "portrait"));
        }
    }

    private void precachePage(int i) {
        // The paired path only applies in spread mode at zoom 1, and never for the first page.
        boolean z = isLoaded() && !isPageVisible() && i > 1;
        if (i != this.precachedPage) {
            if (!z) {
                precachePageRange(i, i, this.precachedPage);
                return;
            }
            // Both values are rounded down to even, so a spread is handled as a pair, for example
            // 5 -> 4 and 5.
            int i2 = (this.precachedPage / 2) * 2;
            int i3 = (i / 2) * 2;
            precachePageRange(i3, i, i2);
            precachePageRange(i3 + 1, i, i2 + 1);
        }
    }

    private void precachePageRange(int i, int i2, int i3) {
        PPIssue pPIssue = this.issue;
        // Page numbers outside 1..pageCount change nothing, including precachedPage.
        if (pPIssue != null && i > 0 && i <= pPIssue.getPageCount()) {
            this.tracker.showIssueSavedEvent(this.issue, i3);
            this.tracker.openIssueWithTag(this.issue, i, null);
            this.precachedPage = i2;
        }
    }

    private int getMaxImagesToPreCache(int n, String s) {
        try {
            View pageView = getPageView(0); // get the PageView of page number 1
            // This is half the number of pages the cache can hold at the first page's pixel size,
            // used when it is larger than the minimum. If that fails, the minimum is kept.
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

    private void preloadPages(int i, int i2) {
        // This requests tiles for the indexes i-i2 up to i+i2-1. Failures for indexes without a
        // page view are ignored.
        for (int i3 = i - i2; i3 < i + i2; i3++) {
            try {
                getPageView(i3).requestTileRender();
            } catch (Exception e) {
            }
        }
    }

    public boolean isSinglePage() {
        PPIssue pPIssue = this.issue;
        if (pPIssue == null) {
            return false;
        }
        boolean z = true;
        // Pages wider than they are tall are always shown one at a time. Taller pages pair up only
        // in landscape.
        if (pPIssue.getPageRatio() < 1.0f) {
            return true;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            z = false;
        }
        return z;
    }

    @Override
    public boolean isLoaded() {
        // "Loaded" here means two page widths fit across the view, which is spread mode.
        return this.pageWidth * 2 < getWidth();
    }

    @Override
    public boolean isPageVisible() {
        return this.zoom > 1.0f;
    }

    public void updateRefresh() {
        if (isPageVisible()) {
            startRefresh();
        } else {
            invalidateLayout();
        }
    }

    @Override
    public synchronized void invalidateLayout() {
        this.refreshStartTime = 0;
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    public synchronized void startRefresh() {
        // The refresh loop is started only once until invalidateLayout resets refreshStartTime.
        // The first run comes after 100ms.
        if (this.refreshStartTime == 0) {
            this.refreshStartTime = System.currentTimeMillis();
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler.postDelayed(this.refreshRunnable, 100L);
        }
    }

    public void refreshNearbyPages(boolean z) {
        PageView pageView;
        // Only the current page, its left neighbour and its right neighbour get zoomed images.
        // Index pageNumber-1 is the current page.
        if (isPageVisible()) {
            int pageNumber = getPageNumber();
            if (pageNumber > 0) {
                PageView pageView2 = getPageView(pageNumber - 1);
                if (pageView2 != null) {
                    pageView2.requestZoomedImage(z, this.activity);
                }
                if (pageNumber > 1 && (pageView = getPageView(pageNumber - 2)) != null) {
                    pageView.requestZoomedImage(z, this.activity);
                }
                if (pageNumber < getChildCount()) {
                    PageView pageView3 = getPageView(pageNumber);
                    if (pageView3 != null) {
                        pageView3.requestZoomedImage(z, this.activity);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override
    public void onResume() {
        // precachedPage is cleared first, so the same page is not skipped as already cached.
        int i = this.precachedPage;
        this.precachedPage = -1;
        precachePage(i);
    }

    public void invalidatePage(int i) {
        try {
            // An index with no child gives null, and that exception is logged.
            getChildAt(i).invalidate();
        } catch (NullPointerException e) {
            Log.e("Quillpress", "Error, trying to invalidate page: " + i + "and the count is: " + getChildCount());
        }
    }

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
            // Unregistering a receiver that is not registered throws, which is logged and ignored.
            getContext().unregisterReceiver(this.connectivityReceiver);
        } catch (IllegalArgumentException e) {
            Log.d("Quillpress", "PPReaderView - connectivity receiver was not registered");
        }
    }

    @Override
    public void previousPage() {
        int pageNumber = getPageNumber();
        // This redraws the current page's child and the two after it.
        int i = pageNumber > 0 ? pageNumber - 1 : -1;
        if (i >= 0) {
            invalidatePage(i);
            invalidatePage(i + 1);
            invalidatePage(i + 2);
        }
    }

    public void invalidateVisiblePages() {
        int pageNumber;

        long currentTimeMillis = System.currentTimeMillis();
        // This is throttled to once per 200ms. It redraws up to five children on each side and
        // stops at the last child.
        if (currentTimeMillis - this.lastInvalidateTime > 200 && (pageNumber = getPageNumber()) > 0) {
            for (int i = pageNumber - 5; i <= pageNumber + 5; i++) {
                if (i >= getChildCount()) {
                    return;
                }
                // Negative indexes are mapped to child 0, so it may be invalidated more than once.
                View childAt = getChildAt(i >= 0 ? i : 0);
                if (childAt instanceof PageView) {
                    childAt.invalidate();
                }
            }
            this.lastInvalidateTime = currentTimeMillis;
        }
    }
  

    public void startDragRecycle() {
        // This keeps the current listener so setSavedTouchListener can put it back.
        this.savedTouchListener = this.touchListener;
    }

    public void setSavedTouchListener() {
        this.touchListener = this.savedTouchListener;
    }

    public PPIssue getIssue() {
        return this.issue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("Quillpress", "PPReaderView.onKeyDown - keyCode: " + keyCode);
        // Back at zoom above 1 animates out to zoom 1 and consumes the key. Any other key stops
        // the refresh loop first.
        if (keyCode != KeyEvent.KEYCODE_BACK || getZoom() <= 1.0f) {
            invalidateLayout();
            return super.onKeyDown(keyCode, event);
        }
        computeZoom(1.0f, true, DEFAULT_ZOOM_SCROLLER_TIME_MS);
        return true;
    }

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

    @Override
    public PageView getPageView(int i) {
        View childAt = getChildAt(i);
        if (childAt instanceof PageView) {
            return (PageView) childAt;
        }
        return null;
    }
 
    @Override
    public int getPageNumber() {
        if (this.issue == null) {
            return -1;
        }
        // The page number is the page under a probe at 45% of the width and half the height. In a
        // centred spread this lands on the left-hand page.
        int width = (int) (getWidth() * 0.45f);
        int height = (int) (getHeight() * 0.5f);
        // The result is -1 when no page covers the probe, for example over the gap or with no
        // issue.
        for (int i = 1; i <= this.issue.getPageCount(); i++) {
            if (getPageBounds(i).contains(width, height)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getPageAt(float f, float f2) {
        // This falls back to page 1 when no issue is set or no page covers the point.
        if (this.issue == null) {
            return 1;
        }
        for (int i = 1; i <= this.issue.getPageCount(); i++) {
            if (getPageBounds(i).contains((int) f, (int) f2)) {
                return i;
            }
        }
        return 1;
    }

    public PageView findPageViewAt(ViewGroup viewGroup, PointF pointF) {
        PageView findPageViewAt;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            PointF convertPoint = convertPoint(viewGroup, childAt, pointF);
            if (childAt instanceof PageView) {
                PageView pageView = (PageView) childAt;
                // Nested groups are searched depth-first, and the first page containing the point
                // wins.
                if (pageView.getPageBoundsInView().contains((int) convertPoint.x, (int) convertPoint.y)) {
                    return pageView;
                }
            } else if ((childAt instanceof ViewGroup) && (findPageViewAt = findPageViewAt((ViewGroup) childAt, convertPoint)) != null) {
                return findPageViewAt;
            }
        }
        return null;
    }

    public PointF convertPoint(ViewGroup viewGroup, View view, PointF pointF) {
        int i = (int) pointF.x;
        int i2 = (int) pointF.y;
        Rect rect = new Rect(i, i2, i, i2);
        // This maps a point from the group's coordinates into the child's, shifting it by the
        // child's position.
        viewGroup.offsetRectIntoDescendantCoords(view, rect);
        return new PointF(rect.left, rect.top);
    }

    private RectF getPagesBoundsInView() {
        RectF pageBounds;
        RectF rectF = null;
        if (this.issue != null) {
            int i = 1;
            // This is the union of all page rectangles, or null without an issue. In that case
            // clampOffset leaves offsets untouched.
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
    public RectF getPageBounds(int i) {
        int i2 = i - 1;
        float f = this.pageWidth * this.zoom;
        float f2 = this.pageHeight;
        float f3 = this.zoom;
        float f4 = f2 * f3;
        PointF pointF = this.offset;
        // Pages sit in a row, each offset by (i-1) page widths plus one inset per completed pair.
        // With pageWidth 500, zoom 1 and inset 10: page 1 at 0, page 2 at 510, page 3 at 1010,
        // page 4 at 1520. Page 1 stands alone, and pages 2|3, 4|5 and so on touch each other as
        // spreads, with a gap only before each even page.
        float f5 = pointF.x + (i2 * f) + (this.pageInset * f3 * (i / 2));
        float f6 = pointF.y;
        return new RectF(f5, f6, f + f5, f4 + f6);
    }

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

    @Override
    public float computeZoom(float f, boolean z, int i) {
        return zoomAt(f, new PointF(getWidth() / 2, getHeight() / 2), z, i);
    }

    @Override
    public void recycle() {
        // recycle drops the issue and all children. Most methods then return early or report no
        // page.
        this.issue = null;
        removeAllViews();
    }

    public void zoomToCurrentPage(boolean z) {
        goToPage(getPageNumber(), z);
    }

    public PointF setOffset(PointF pointF, final boolean z, boolean z2, int i) {
        PointF clampOffset = clampOffset(pointF, z);
        if (z2) {
            this.offsetScroller.forceFinished(true);
            float f = this.offset.x;
            // Offsets are scaled by 100 into the scroller's ints. Sub-pixel motion below 0.01 is
            // lost.
            int i2 = (int) (100.0f * f);
            float f2 = this.offset.y;
            int i3 = (int) (100.0f * f2);
            final int i4 = (int) ((clampOffset.x - f) * 100.0f);
            final int i5 = (int) ((clampOffset.y - f2) * 100.0f);
            // A zero-length animation is not started, so interaction is never disabled without a
            // runnable to re-enable it.
            if (i4 != 0 || i5 != 0) {
                Log.v("Quillpress", "PPReaderView.setOffset - animated offset dx: " + i4 + ", dy: " + i5);
                this.offsetScroller.startScroll(i2, i3, i4, i5, i);
                // Touches are disabled for the animation and re-enabled in the last frame below.
                this.activity.setInteractive(false);
                post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        PPReaderView.this.offsetScroller.computeScrollOffset();
                        float currX = PPReaderView.this.offsetScroller.getCurrX() / 100.0f;
                        float currY = PPReaderView.this.offsetScroller.getCurrY() / 100.0f;
                        PPReaderView.this.applyOffset(new PointF(currX, currY), z);
                        if (!PPReaderView.this.offsetScroller.isFinished()) {
                            PPReaderView.this.post(this);
                            return;
                        }
                        // After an animated snap at zoom 1, visible pages are redrawn and blink.
                        // In landscape the right-hand page of the spread blinks too.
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
            Log.d("Quillpress", "PPReaderView.setOffset - apply new offset: mOffset: " + this.offset + " offset: " + clampOffset + " proposedOffset: " + pointF);
            this.offset = clampOffset;
            requestLayout();
        }
        return this.offset;
    }

    // keeps the pages inside the view; while dragging (z) a quarter of the overshoot is let through
    private PointF clampOffset(PointF pointF, boolean z) {
        float f;
        float f2;
        float f3;
        float f4;
        RectF pagesBoundsInView = getPagesBoundsInView();
        if (pagesBoundsInView == null) {
            return pointF;
        }
        float height = pagesBoundsInView.height();
        float width = pagesBoundsInView.width();
        float width2 = getWidth();
        float height2 = getHeight();
        if (height < height2) {
            // If the pages are shorter than the view, they are centred vertically, leaving room
            // for the banner. Otherwise the offset may range from the top inset to where the
            // bottom edge meets the view bottom.
            f = ((height2 - height) - this.bannerHeight) / 2.0f;
            f2 = f;
        } else {
            f = this.pageInset;
            f2 = (height2 - height) - f;
        }
        if (width < width2) {
            f3 = (width2 - width) / 2.0f;
            f4 = f3;
        } else {
            // If the row is wider than the view, the limits let the first page centre at the left
            // end and the last page centre at the right end.
            f3 = (width2 - this.pageWidth) / 2.0f;
            f4 = (f3 + this.pageWidth) - width;
        }
        float min3 = Math.min(f3, Math.max(f4, pointF.x));
        float min4 = Math.min(f, Math.max(f2, pointF.y));
        if (z) {
            // Only a quarter of the amount past the clamp is let through, giving a rubber-band
            // feel. Vertical overshoot is only allowed when zoomed in.
            min3 += (pointF.x - min3) / 4.0f;
            // At zoom 1 the vertical position is always held at the clamp.
            if (isPageVisible()) {
                min4 += (pointF.y - min4) / 4.0f;
            }
        }
        return new PointF(min3, min4);
    }

    @Override
    public void goToPage(int i, boolean z) {
        ViewAssert.assertNotNull(this.issue);
        // The activity is told the new page before any movement.
        this.activity.setPageNumber(i);
        if (getZoom() > 1.0f) {
            int pageNumber = getPageNumber();
            if (pageNumber > 0) {
                int i2 = i - pageNumber;
                // A jump of more than one page from a zoomed view resets zoom instantly and then
                // positions the target.
                if (Math.abs(i2) > 1) {
                    computeZoom(1.0f, false, 0);
                    applyOffset(getOffsetForPage(i), false);
                } else {
                    int pageWidth = getPageWidth();
                    zoomAt(1.0f, new PointF(-((i2 <= 0 ? (getPageWidth() / 2) + pageWidth : pageWidth) * i2), getHeight() / 2), z, DEFAULT_ZOOM_SCROLLER_TIME_MS);
                }
            }
        } else {
            setOffset(getOffsetForPage(i), false, z, DEFAULT_ZOOM_SCROLLER_TIME_MS);
        }
        // This redraws children around the target index. Indexes with no child are logged by
        // invalidatePage.
        invalidatePage(i);
        invalidatePage(i - 1);
        invalidatePage(i - 2);
        invalidatePage(i - 3);
        precachePage(i);
    }

    @Override
    public void setSnapToPageOnLayoutChanged(int i) {
        this.pendingSnapPageOnChange = i;
    }
    
    private PointF getOffsetForPage(int i) {
        // The page number is clamped to 1..pageCount, so out-of-range requests snap to the first
        // or last page.
        int max = Math.max(1, Math.min(this.issue.getPageCount(), i));
        PointF pointF = this.offset;
        float f = pointF.x;
        // The first and last pages have no partner. When only one page fits across, every page is
        // centred on its own instead.
        if (!isLoaded() || max <= 1 || max >= this.issue.getPageCount()) {
            RectF pageBounds2 = getPageBounds(max);
            if (pageBounds2 != null) {
                // This shifts the current offset by the distance that centres the page. For a 1000
                // wide view, a 500 wide page and left 1200, the offset moves by 250 - 1200 = -950.
                f = ((getWidth() - pageBounds2.width()) / 2.0f) - pageBounds2.left + pointF.x;
            }
        } else {
            // In spread mode, max - max%2 picks the even, left-hand page of the spread (5 -> 4, 4
            // -> 4). Its right edge is then put on the view centre, so the spread straddles the
            // middle.
            RectF pageBounds3 = getPageBounds(max - (max % 2));
            if (pageBounds3 != null) {
                float width2 = getWidth() / 2;
                f = width2 - pageBounds3.right + pointF.x;
            }
        }
        return clampOffset(new PointF(f, pointF.y), false);
    }

    private void setCurrentPage(int i) {
        this.currentPage = i;
        // Child index i-1 holds page i. In landscape the next page, the right half of the spread,
        // blinks too.
        getPageView(i - 1).startBlinkAnimation();
        if (i < this.issue.getPageCount() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getPageView(i).startBlinkAnimation();
        }
        ((IssueScreen) getContext()).setVerticalOffset(this.currentPage);
    }

    public PointF getOffset() {
        return this.offset;
    }

    public int getPageInset() {
        return this.pageInset;
    }

    public void applyOffset(PointF pointF, boolean z) {
        setOffset(pointF, z, false, 0);
    }

    public void setSnapToPageOnLayout(int i) {
        this.pendingSnapPage = i;
    }

    public float zoomAt(float f, PointF pointF, boolean z, int i) {
        return animateZoom(f, pointF, z, false, i, new EmptyListener());
    }

    public void setZoomAt(float f, PointF pointF) {
        zoomAt(f, pointF, false, 0);
    }

    private float animateZoom(float f, final PointF pointF, boolean z, final boolean z2, int i, DoneListener doneListener) {
        ViewAssert.assertTrue(!Float.isNaN(f));
        // The target zoom is clamped to 1..maxZoom, so it is never below 1.
        final float min = Math.min(this.maxZoom, Math.max(1.0f, f));
        float f2 = this.zoom;
        if (f2 == min) {
            return f2;
        }
        // On an animated call, a change smaller than 0.2 is not animated. The listener is told it
        // is done and the zoom is left as it is.
        if (z && Math.abs(f2 - min) < 0.2f) {
            doneListener.onDone();
            return this.zoom;
        } else if (z) {
            this.offsetScroller.forceFinished(true);
            this.horizontalScroller.forceFinished(true);
            // The scrollers work in ints, so values are scaled by 100 to keep two decimals.
            // horizontalScroller carries only zoom*100 in its X, going from the current zoom to
            // the target.
            final int pageWidth = (int) (this.zoom * 100.0f);
            final int width = (int) (pointF.x * 100.0f);
            final int scrollY = (int) (pointF.y * 100.0f);
            // The offset animation moves pointF towards the horizontal centre and 10dp below the
            // vertical centre. Its position is only applied when z2 is true.
            final int pageHeight = (int) (((getHeight() / 2.0f) + PPApplication.dpToPx(10)) * 100.0f);
            final int i2 = (int) (getWidth() / 2.0f * 100.0f - width);
            final int i3 = pageHeight - scrollY;
            this.horizontalScroller.startScroll(pageWidth, 0, (int) (100.0f * min - pageWidth), 0, i);
            this.activity.setInteractive(false);
            this.offsetScroller.startScroll(width, scrollY, i2, i3, i);
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PPReaderView.this.horizontalScroller.computeScrollOffset();
                    PPReaderView.this.setZoomAt(PPReaderView.this.horizontalScroller.getCurrX() / 100.0f, pointF);
                    if (z2) {
                        PPReaderView.this.offsetScroller.computeScrollOffset();
                        float currX = PPReaderView.this.offsetScroller.getCurrX() / 100.0f;
                        float currY = PPReaderView.this.offsetScroller.getCurrY() / 100.0f;
                        // The offset moves by how far the focus point travelled since the last
                        // frame. pointF is then updated so the next frame takes only the new
                        // delta.
                        PointF pointF2 = new PointF(currX - pointF.x, currY - pointF.y);
                        PPReaderView.this.offset = new PointF(PPReaderView.this.offset.x + pointF2.x, PPReaderView.this.offset.y + pointF2.y);
                        PPReaderView.this.requestLayout();
                        pointF.x = currX;
                        pointF.y = currY;
                    }
                    // The zoom animation ends when the zoom scroller finishes. Back at zoom 1, the
                    // view snaps to the current page and interaction is re-enabled.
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
            // This zooms about pointF, so the content under pointF stays under it. With pointF.x
            // 400, offset.x 100, old zoom 1 and new zoom 2, the content distance 300 becomes 600,
            // giving a new offset.x of 400 - 600 = -200.
            float f3 = pointF.x;
            PointF pointF2 = this.offset;
            float f4 = f3 - pointF2.x;
            float f5 = this.zoom;
            float f6 = (pointF.y - pointF2.y) / f5;
            this.zoom = min;
            PointF pointF3 = new PointF(f3 - ((f4 / f5) * min), pointF.y - (f6 * min));
            PointF pointF4 = new PointF(this.offset.x, this.offset.y);
            applyOffset(pointF3, false);
            // If clamping left the offset where it was, applyOffset does not request a layout, but
            // the zoom changed, so the layout is requested here.
            if (pointF4.equals(this.offset)) {
                requestLayout();
            }
        }
        return this.zoom;
    }

    public void setOnTouchPinchingStartZoom(float f) {
        this.pinchStartZoom = f;
    }

    public float getOnTouchPinchingStartZoom() {
        return this.pinchStartZoom;
    }

    public void setOnTouchPinchingStartSpan(float f) {
        this.pinchStartSpan = f;
    }

    public float getOnTouchPinchingStartSpan() {
        return this.pinchStartSpan;
    }

    /**
     * Both span and centre read pointer indexes 0 and 1, so the event must carry at least two
     * pointers.
     */
    public float getPinchSpan(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1) ;
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public PointF getPinchCenter(MotionEvent ev) {
        float x = (ev.getX(0) + ev.getX(1)) / 2.0f;
        float y = (ev.getY(0) + ev.getY(1)) / 2.0f;
        return new PointF(x, y);
    }

    public boolean isPinchingStarted() {
        return this.pinchingStarted;
    }

    public void setOnTouchPinchingStarted(boolean z) {
        this.pinchingStarted = z;
    }

    /**
     * A new touch records where it began and the offset at that time, and clears the drag locks
     * and pinch state.
     */
    public void saveTouchStart(float f, float f2) {
        PointF pointF = this.touchStart;
        pointF.x = f;
        pointF.y = f2;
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

    public PointF getTouchStart() {
        return this.touchStart;
    }

    public PointF getStartOffset() {
        return this.startOffset;
    }

    public void setOnTouchDragLockedHorizontally(boolean z) {
        this.dragLockedHorizontally = z;
    }

    public boolean isDragLockedHorizontally() {
        return this.dragLockedHorizontally;
    }

    public void setOnTouchDragLockedVertically(boolean z) {
        this.dragLockedVertically = z;
    }

    public boolean isDragLockedVertically() {
        return this.dragLockedVertically;
    }

    public TouchListener getDoubleFingerListener() {
        return this.doubleFingerListener;
    }

    /**
     * This switches both the listener and the detector. The other switches change only the
     * detector.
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
     * This is the page height at maximum zoom.
     */
    public int getMaxPageHeight() {
        return (int) (this.pageHeight * this.maxZoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Without an issue, touches are not consumed.
        if (this.issue == null) {
            return false;
        }
        // The active gesture detector gets the event first. The touch listener only sees events
        // the detector did not consume.
        if (!this.activeGestureDetector.onTouchEvent(motionEvent)) {
            this.touchListener.onTouchEvent(motionEvent);
        }
        updateRefresh();
        return true;
    }

    public void onIssueLoaded() {
        this.activity.update();
    }

    public void notifyReaderAction() {
        this.activity.onReaderAction();
    }

    public void notifyFullscreen(boolean z) {
        this.activity.showInterstitial(z);
    }

    public void trackPageView() {
        Resources resources = getResources();
        final String string = resources.getString(StringResources.PAGE_CATEGORY);
        final String string2 = resources.getString(StringResources.PAGE_TEMPLATE);
        final int pageNumber = getPageNumber();
        // Nothing is tracked while no page is under the probe.
        if (pageNumber < 0) {
            return;
        }
        String replace = string2.replace("{pageNumber}", String.valueOf(pageNumber)).replace("{publicationId}", this.issue.getPublicationId().replace("", "_").replace(" ", "_")).replace("{issueId}", this.issue.getIssueId().replace("", "_").replace(" ", "_"));
        this.tracker.showSubtitle(string, replace);
    }

    public void trackArticleUrl(final String str) {
        Resources resources = getResources();
        ArticleInfo orCreateGroup = this.issue.getOrCreateGroup(str);
        this.tracker.trackFeature(this.issue, "article", str, orCreateGroup.getName());
        String string2 = resources.getString(StringResources.ARTICLE_CATEGORY);
        String string3 = resources.getString(StringResources.ARTICLE_TEMPLATE);
        try {
            // The article id comes from the third path segment and the section from the first. A
            // URL too short for that is logged and not tracked as a page.
            List<String> pathSegments = Uri.parse(str).getPathSegments();
            String replace = string3.replace("{section}", pathSegments.get(0).replace("", "_").replace(" ", "_")).replace("{articleId}", pathSegments.get(2).replace(".xml", "").replace("", "_").replace(" ", "_")).replace("{pageNumber}", String.valueOf(getPageNumber())).replace("{publicationId}", this.issue.getPublicationId().replace("", "_").replace(" ", "_")).replace("{issueId}", this.issue.getIssueId().replace("", "_").replace(" ", "_"));
            this.tracker.showSubtitle(string2, replace);
        } catch (Exception e) {
            Log.w("Quillpress", String.format("PPReaderView.trackArticleUrl - malformed url. Do not track: %s", str));
        }
        this.tracker.showFragment("article", "article/{url}".replace("{url}", str), (FragmentActivity) this.activity);
    }

    @Override
    public void setBottomBannerHeight(int i) {
        // The banner height is given in dp and stored in pixels. It takes effect at the next
        // layout.
        this.bannerHeight = PPApplication.dpToPx(i);
    }
}
