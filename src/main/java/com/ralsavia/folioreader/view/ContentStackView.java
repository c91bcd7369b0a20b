/*
 * Lays out a vertical stack of page views, web or image, inside a container, sized by a page scale
 * and a zoom level, and keeps an overlay layer and a scrubber layer in step with the stack's
 * content state. bindStack must run first: it stores the data, pager, scroll views and gesture
 * detectors that the layout, overlay and touch methods read. State changes go through
 * setRenderingMode to applyRenderingMode, which stores the state in the ContentStackData, lays the
 * pages out again, adds the overlays and fits them. The visible bounds are the scroll offsets of
 * the two scroll views plus the screen-clamped page size; pages that intersect them render that
 * portion, and image pages outside them clear their images. Load status and download progress
 * arrive through onDataChanged while the view is attached.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavia.folioreader.AssetBundle;
import com.ralsavia.folioreader.ContentStackData;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioDocument.ContentState;
import com.ralsavia.folioreader.FolioDocument.ContentType;
import com.ralsavia.folioreader.FolioDocument.ViewRole;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.reader.util.ThemeColorHelper;

import app.host.AppConfiguration;
import app.host.LoadState;
import debug.Check;
import app.ralsavia.PPApplication;
import app.event.OverlayListener;
import j8.OverlayIds;
import folio.PageItem;
import geometry.Size;
import app.folio.action.ActionContext;
import app.ui.FolioListener;
import app.reader.model.SourcedSize;
import page.PageContext;
import app.overlay.OverlayData;
import app.gesture.GestureDetectors;
import app.gesture.ListeningScaleGestureDetector;
import app.overlay2.AttributeUtil;
import reader.navigation.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener on stackData while attached, and passes itself as this to
 * OverlayData.findOrCreateView for each overlay it adds.
 */
public class ContentStackView extends FrameLayout implements OverlayListener, ActionContext {
    
    //FIELDS
    private ContentStackData stackData;
    private FolioListener folioListener;
    private ProgressBar progressBar;

    /**
     * Tints the loading progress bar with the configured color in setupLoadingView.
     */
    private final ThemeColorHelper progressTinter = new ThemeColorHelper();

    private RelativeLayout loadingLayout;

    /**
     * Set by bindStack; passed to each overlay, and its Context is used in setupScale.
     */
    private PPFolioViewPager pager;
    private OverlaysLayout overlaysLayout;

    private RelativeLayout contentContainer;
    private RelativeLayout pageContainer;
    private RelativeLayout scrubberLayout;

    private TouchListener touchListener;
    private GestureDetectors gestures;

    /**
     * PageContext handed to every overlay when it is found or created.
     */
    private PageContext pageRenderer;
    /**
     * Chosen by setupScale; it multiplies the fallback page size, the overlay bounds and the size
     * of new page views, while zoomLevel is applied separately on top.
     */
    private float scale = 1f;
    
    // How big is the stack?
    private int stackWidth = 0;
    /**
     * Recomputed by relayoutStack: the width is the widest zoomed page and the height is the sum
     * of the zoomed page heights; getScrollOffsetMax subtracts the visible size from these.
     */
    private int stackHeight = 0;
    
    /**
     * True between beginScrolling and endScrolling; refreshPages renders nothing while it is set,
     * and it is passed to each overlay's layout.
     */
    private boolean scrolling = false;
    /**
     * Multiplies every page and overlay size on top of scale; setZoomLevel and resetZoom change it
     * and lay the stack out again.
     */
    private float zoomLevel = 1f;

    /**
     * The scroll offsets of the two scroll views give the origin of getVisibleBounds;
     * setupScrollViews resizes only the vertical one.
     */
    private StackHorScrollView horizontalScroll;
    private StackVertScrollView verticalScroll;

    //CONSTRUCTOR
    public ContentStackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // bindStack calls initViews again, so the container fields hold whatever the lookups
        // return at bind time.
        initViews();
    }

    private void initViews() {
        // ViewGroups set the will-not-draw flag by default; clearing it lets this view's own
        // drawing pass run.
        setWillNotDraw(false);

        // findViewById searches this view and its descendants, so each field is null if the
        // inflated hierarchy lacks that id.
        this.contentContainer = (RelativeLayout) findViewById(OverlayIds.contentContainer);
        this.pageContainer = (RelativeLayout) findViewById(OverlayIds.pageContainer);
        this.overlaysLayout = (OverlaysLayout) findViewById(OverlayIds.overlaysLayout);
        this.scrubberLayout = (RelativeLayout) findViewById(OverlayIds.scrubberLayout);
    }

    //

    private boolean isWebPage(AssetBundle assets) {
        // Looks up the rendition with the CONTENT role; only the WEB type makes createPageView
        // build a PageWebView.
        ContentType contentType = AttributeUtil.findByType(assets.getRenditions(), ViewRole.CONTENT).getType();
        return contentType == ContentType.WEB;
    }

    // Go through the child page views: pages within the visible bounds
    // (within the scroll view) are reset, the others have their bitmaps cleared.
    // This is an optimization to reduce heap memory used by the bitmaps.
    private void activateVisiblePages() {
        if (stackData == null) return;

        // Page rects are scaled by zoomLevel before the intersection test, so the same scroll
        // position can touch different pages at different zoom levels.
        Rect visibleRect = getVisibleBounds();
        List<RenderTarget> pageViews = collectPageViews(isLandscape());
        for (int i = 0; i < pageViews.size(); i++) {
            RenderTarget pageView = pageViews.get(i);
            updatePageVisibility(pageView, visibleRect, zoomLevel);
        }
    }


    /**
     * Places each page below the previous one by using the running height as its top margin.
     * Example: two pages that are 800 tall once zoomed sit at tops 0 and 800, which gives a
     * stackHeight of 1600. visibleRect is taken before the sizes change.
     */
    private void relayoutStack(boolean landscape, boolean doLayout) {
        if (stackData == null) return;

        Rect visibleRect = getVisibleBounds();
        // The totals are rebuilt from zero on each pass because layoutPage reports sizes that
        // already include the current zoom.
        stackWidth = 0;
        stackHeight = 0;

        // Orientation filtering uses isLandscape(), not the landscape argument, which only sizes
        // the scroll views.
        List<RenderTarget> pageViews = collectPageViews(isLandscape());
        for (int i = 0; i < pageViews.size(); i++) {
            RenderTarget pageView = pageViews.get(i);
            Size scaledSize = layoutPage(pageView, stackHeight);

            // Render the visible portion of the page, or clear it when it is out of view.
            if (doLayout) {
                updatePageViewport(pageView, visibleRect, zoomLevel);
            }

            // Only the widest page sets the width, since the pages share one column.
            stackWidth = (int)Math.max(stackWidth, scaledSize.getWidth());
            stackHeight += scaledSize.getHeight();
        }

        // set the current width and height on the container
        contentContainer.setLayoutParams(new LayoutParams(stackWidth, stackHeight));
        
        setupScrollViews(landscape);
    }

    // If stack is not visible then overlays are not used
    private void layoutOverlays(Rect visibleRect, boolean landscape) {
        Check.check(stackData);
        if (!isStackVisible()) {
            // Removes every view from both layers and hides them, so a hidden stack keeps no
            // overlay views.
            clearOverlays();
        } else {
            // Add the overlays
            List<OverlayData> overlays = stackData.getOverlays();
            if (overlays != null) {
                for (int i = 0; i < overlays.size(); ++i) {
                    // Each overlay resolves its own state against visibleRect, so an active stack
                    // can hold overlays in different states.
                    addOverlay(visibleRect, landscape, overlays.get(i));
                }
            }

            // Both layers are shown only after the overlays have been added.
            overlaysLayout.setVisibility(View.VISIBLE);
            scrubberLayout.setVisibility(View.VISIBLE);
        }
    }

    private void clearOverlays() {
        overlaysLayout.removeAllViews();
        scrubberLayout.removeAllViews();
        overlaysLayout.setVisibility(View.GONE);
        scrubberLayout.setVisibility(View.GONE);
    }

    /**
     * Gives pageView its scaled size times zoomLevel, truncated to int, at top margin topFrom.
     * Example: 600x800 at zoom 1.5 gives 900x1200.
     */
    private Size layoutPage(RenderTarget pageView, int topFrom) {
        Size scaledSize = pageView.getScaledSize();
        int width = (int)(scaledSize.getWidth() * zoomLevel);
        int height = (int)(scaledSize.getHeight() * zoomLevel);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.topMargin = topFrom;

        pageView.setLayoutParams(layoutParams);

        // Often, the views are already in the container, so avoid adding them again
        if (pageContainer.findViewWithTag(((View)pageView).getTag()) == null)
            pageContainer.addView((View) pageView);

        return new Size(width, height);
    }

    /**
     * Reads stackData and loadingLayout, so it must run after bindStack has assigned both.
     */
    private void setupLoadingView() {
        loadingLayout.setOnTouchListener(touchListener);
        // Setting even a null click listener makes the layout clickable in Android, so taps land
        // on it instead of the views behind it.
        loadingLayout.setOnClickListener(null);
        progressBar = (ProgressBar) loadingLayout.findViewById(OverlayIds.loadingProgress);

        // This value is used when the configuration has no value for the key.
        int defaultColor = -1;
        int color = AppConfiguration.getInstance().getColorWithDefault("css-basic-color", defaultColor);

        progressTinter.styleProgressBar(getResources(), color, progressBar);

        LoadState status = stackData.getDownloadStatus();
        TextView text = (TextView) loadingLayout.findViewById(OverlayIds.loadingText);
        TextView subtext = (TextView) loadingLayout.findViewById(OverlayIds.loadingSubtext);

        // While the content is waiting to load or loading, the title and subtitle come from the
        // first region; LOADED hides the loader at once; any other status leaves it as it is.
        switch (status) {
        case NEEDSLOADING:
        case LOADING:
            List<PageItem> pageItems = stackData.getRegions();
            // A null or empty region list leaves the texts as they are.
            if (pageItems != null && pageItems.isEmpty() == false) {
                PageItem item = pageItems.get(0);
                text.setText(item.getTitle());
                subtext.setText(item.getSubtitle());
            }
            break;
        case LOADED:
            // Falls through to default, which only breaks.
            loadingLayout.setVisibility(GONE);
        default:
            break;
        }
    }

    /**
     * Counts a change when either the view role or the visible/invisible class differs. Example:
     * ContentVisible to ContentActive maps both to CONTENT and both count as visible, so the
     * result is false. applyRenderingMode calls it after the new state is stored; the comparison
     * is symmetric, so the result is the same either way.
     */
    private boolean isRenderingModeChanged(ContentState newMode) {
        ViewRole oldViewType = getRenderingKind(stackData.getContentState());
        ViewRole newViewType = getRenderingKind(newMode);

        boolean viewTypeChange = newViewType != oldViewType;

        boolean oldVisible = isVisibleState(stackData.getContentState());
        boolean newVisible = isVisibleState(newMode);

        boolean visibilityChange = newVisible != oldVisible;

        return (viewTypeChange || visibilityChange);
    }

    /**
     * Four states count as visible, including ContentInvisible and ScrubberVisible; any other
     * state, such as None or ScrubberInvisible, does not.
     */
    public static boolean isVisibleState(ContentState mode) {
        switch (mode) {
        case ContentActive:
        case ContentVisible:
        case ContentInvisible:
        case ScrubberVisible:
            return true;
        }
        return false;
    }

    private void updateVisiblePages() {
        // Reload the pages for the current visible bounds
        
        if (stackData == null) return;
        
        // Page rects are compared with this one rect, taken once before the loop, so every page is
        // tested against the same scroll position.
        Rect visibleRect = getVisibleBounds();
        List<RenderTarget> pageViews = collectPageViews(isLandscape());

        for (int i = 0;i < pageViews.size();i++) {
            RenderTarget pageView = pageViews.get(i);
            updatePageViewport(pageView, visibleRect, zoomLevel);
        }
    }

    /**
     * Renders only the part of the page inside visibleRect, in page-local coordinates from
     * intersectRect. A page with no size or layout params yet has null bounds and is skipped. Only
     * RenderedImageView pages clear their image when they fall outside the rect.
     */
    private void updatePageViewport(RenderTarget pageView, Rect visibleRect, float zoomAmount) {

        Rect pageRect = getPageBounds(pageView, zoomAmount);
        if (pageRect != null) {
            if (Rect.intersects(visibleRect, pageRect)) {
                Rect portion = intersectRect(pageRect, visibleRect);
                pageView.renderPortion(portion, zoomAmount);
            } else {
                if (pageView instanceof RenderedImageView) {
                    pageView.clearImage();
                }
            }
        }
    }

    /**
     * Uses the same intersection test as updatePageViewport, but resets pages in view instead of
     * rendering a portion.
     */
    private void updatePageVisibility(RenderTarget pageView, Rect visibleRect, float zoomAmount) {
        Rect pageRect = getPageBounds(pageView, zoomAmount);
        if (pageRect != null) {
            if (Rect.intersects(visibleRect, pageRect)) {
                pageView.reset();
            } else {
                if (pageView instanceof RenderedImageView) {
                    pageView.clearImage();
                }
            }
        }
    }

    private void updateProgress() {
        // Posted so that the progress bar is only touched on the UI thread, whichever thread
        // reported the change.
        post(new Runnable() {
            // Performed on ui thread

            @Override
            public void run() {
                int progress = stackData.getDownloadProgress();
                // A progress of 0 is shown as indeterminate; any other value is drawn against a
                // maximum of 100, so 40 fills 40 percent.
                if (progress == 0) {
                    progressBar.setIndeterminate(true);
                    return;
                }

                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(progress);
            }
        });

    }

    private void addOverlay(Rect visibleRect, boolean landscape, OverlayData data) {

        // findOrCreateView may return null, and then nothing is added.
        BaseOverlay overlay = data.findOrCreateView(getContext(), pageRenderer, this, overlaysLayout, landscape, scale, 
                                            folioListener, verticalScroll, pager);

        if (overlay != null) {
            // The bounds include both scale and zoomLevel, and the orientation comes from the
            // configuration rather than the landscape argument.
            Rect overlayBounds = data.getScaledBounds(scale, zoomLevel, isLandscape());
            ContentState overlayMode = resolveRenderingMode(visibleRect, overlayBounds);
            AttributeUtil.applyRectLayout(overlayBounds, overlay, zoomLevel, landscape, scrolling);
            overlaysLayout.addOverlayView(overlay);
            // The state is applied only after the overlay view has been laid out and added to the
            // layer.
            data.applyState(overlayMode, landscape);
        }
    }

    /**
     * Only LOADED does anything: it hides the loader and reapplies the current state so the stack
     * lays out its pages, then renders the visible ones (an unchanged state renders none).
     */
    private void onStatusChanged() {
        LoadState status = stackData.getDownloadStatus();
        switch (status) {
        case LOADED:
            loadingLayout.setVisibility(View.GONE);
            // The state is unchanged, so the relayout inside does not render, which is why
            // updateVisiblePages follows.
            applyRenderingMode(stackData.getContentState(), isLandscape());
            updateVisiblePages();
        default:
            break;

        }
    }

    /**
     * Clamps each page dimension to the display. Example: a 1200x1600 page on a 1080x1920 display
     * gives 1080x1600.
     */
    private Size getScreenBoundedSize(boolean landscape) {
        DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        int heightUpTo = metrics.heightPixels;
        int widthUpTo = metrics.widthPixels;

        int h = getPageHeight(landscape);
        int w = getPageWidth(landscape);
        int maxHeight = (h <= heightUpTo) ? h : heightUpTo;
        int maxWidth = (w <= widthUpTo) ? w : widthUpTo;

        return new Size(maxWidth, maxHeight);
    }

    /**
     * WEB content becomes a PageWebView; any other type becomes a MatrixImageView sized from the
     * bundle's thumbnail dimensions. Both are scaled by the current scale, so setupScale must have
     * run.
     */
    private RenderTarget createPageView(AssetBundle assets, Object identity) {
        RenderTarget pageView;
        Context context = getContext();
        View view;
        if (this.isWebPage(assets)) {
            PageWebView pageWeb = new PageWebView(context, assets, this.scale);
            view = pageWeb;
            pageView = pageWeb;
        } else {
            // Image page sized from the asset bundle
            SourcedSize sourced = assets.getThumbnailDimensions();
            MatrixImageView pageImage = new MatrixImageView(context, sourced, assets, this.scale, this.folioListener);
            pageView = pageImage;
            view = pageImage;
        }
        // Tag the view so it can be found again in the page container
        view.setTag(identity);
        return pageView;
    }

    /**
     * All three dispatchers run, with no short-circuit, so the children, the scale detector and
     * the gesture detector each see the event; it counts as consumed if any one reports so.
     */
    private boolean dispatchToAll(MotionEvent event) {
        boolean destinedChildren = dispatchToChildren(event);
        boolean destinedScale = dispatchToZoom(event);
        boolean destinedGesture = dispatchToGestures(event);

        return destinedChildren || destinedScale || destinedGesture;

    }

    private boolean dispatchToChildren(MotionEvent event) {
        // Starts with FrameLayout's own dispatch to the children.
        boolean destinedChild = super.dispatchTouchEvent(event);

        if (!destinedChild)
            for (int i = 0; i < getChildCount(); i++) {
                destinedChild = super.dispatchTouchEvent(event);
                if (destinedChild)
                    break;
            }

        return destinedChild;
    }

    /**
     * Feeds the scale detector, but reports the event as consumed only while a scale gesture is in
     * progress, not by the detector's own return value.
     */
    private boolean dispatchToZoom(MotionEvent event) {
        ListeningScaleGestureDetector scaleDet = gestures.getScaleDetector();

        scaleDet.onTouchEvent(event);
        return scaleDet.isInProgress();
    }

    private boolean dispatchToGestures(MotionEvent event) {
        return gestures.getGestureDetector().onTouchEvent(event);
    }

    /**
     * The order matters: the new state is stored before the visible bounds are read and before the
     * relayout, so layoutOverlays and isStackVisible already see it. The relayout renders pages
     * only if the role or the visibility class changed.
     */
    private void applyRenderingMode(ContentState mode, boolean landscape) {
        
        ContentState oldMode = stackData.getContentState();
        
        stackData.applyState(mode, landscape);
        Rect pagesRect = getVisibleBounds();

        relayoutStack(landscape, isRenderingModeChanged(oldMode));

        layoutOverlays(pagesRect, landscape);
    
        stackData.fitOverlays(0.0, null);
    }


    //Returns the rectangular area currently occupied by a page in the stack
    public static Rect getPageBounds(RenderTarget renderTarget, float scale) {
        Rect pageRect = null;
        Size scaledSize = renderTarget.getScaledSize();
        if (scaledSize != null) {
            int width = (int) (scaledSize.getWidth() * scale);
            int height = (int) (scaledSize.getHeight() * scale);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((View)renderTarget).getLayoutParams();
            if (layoutParams != null) {
                int left = layoutParams.leftMargin;
                int top = layoutParams.topMargin;
                pageRect = new Rect(left, top, left + width, top + height);
            }
        }
        return pageRect;
    }

    /**
     * None gives null, ContentInvisible gives THUMBNAIL, both scrubber states give SCRUBBER, and
     * every other state gives CONTENT.
     */
    public static ViewRole getRenderingKind(ContentState mode) {
        ViewRole result = null;
        switch (mode) {
        case None:
            break;
        case ContentInvisible:
            result = ViewRole.THUMBNAIL;
            break;
        case ScrubberVisible:
        case ScrubberInvisible:
            result = ViewRole.SCRUBBER;
            break;
        default:
            result = ViewRole.CONTENT;
            break;
        }
        return result;
    }

    /**
     * Reuses the view in pageContainer whose tag equals the asset's identity; otherwise it creates
     * a new one, which is not yet in the container until layoutPage adds it.
     */
    private RenderTarget getOrCreatePageView(AssetBundle assets) {
        Object identity = assets.getSelf();
        // Find an existing view within the page container.
        RenderTarget pageView = (RenderTarget) pageContainer.findViewWithTag(identity);

        if (pageView == null) {
            // Load new page view
            pageView = createPageView(assets, identity);
        }

        return pageView;
    }

    /**
     * Assets that do not match the orientation get no view.
     */
    private List<RenderTarget> collectPageViews(boolean landscape) {
        List<RenderTarget> pageViews = new ArrayList<RenderTarget>();
        if (stackData != null && stackData.getAssets() != null) {
            List<AssetBundle> assetList = stackData.getAssets();
            for (int x = 0;x < assetList.size();x++) {
                AssetBundle assets = assetList.get(x);
                // Callers pass isLandscape(), so only the assets for the current device
                // orientation get views.
                if (assets.isLandscape() == landscape) {
                    pageViews.add(getOrCreatePageView(assets));
                }
            }
        }

        return pageViews;
    }

    
    /**
     * Turns ContentActive into ContentVisible for an overlay outside the visible rect; every other
     * state passes through unchanged.
     */
    private ContentState resolveRenderingMode(Rect visibleRect, Rect pageRect) {
        ContentState renderingMode = stackData.getContentState();
        if (renderingMode == ContentState.ContentActive && Rect.intersects(pageRect, visibleRect) == false) 
        {
            renderingMode = ContentState.ContentVisible;
        }
        return renderingMode;
    }

    /**
     * Uses the first child's scaled size if there is one; otherwise the stack's dimension for the
     * orientation times scale. Zoom is applied last in both cases. Example: portrait width with a
     * narrow dimension of 768, scale 1.25 and zoom 2 gives 1920. With no child and no stackData it
     * returns 0.
     */
    private int computeChildSize(boolean landscape, boolean computeWidth) {
        int size = 0;
        RenderTarget view = (RenderTarget) pageContainer.getChildAt(0);
        if (view != null) {
            size = computeWidth ? view.getScaledWidth() : view.getScaledHeight();
        } else if (stackData != null) {
            int adjustDim = -1;
            if (landscape) {
                // choose wide dimension when computing width and vice-versa
                adjustDim = computeWidth ? stackData.getWideDimension() : stackData.getNarrowDimension();
            } else {
                // choose narrow dimension when computing width and vice-versa
                adjustDim = computeWidth ? stackData.getNarrowDimension() : stackData.getWideDimension();
            }
            size = (int) (adjustDim * scale);
        }

        return (int) (size * zoomLevel);
    }

    /**
     * Rounds to the nearest page: a remainder over half a page moves on to the next one. Example:
     * page height 1000 and yOffset 2600 give 2 with remainder 600, so page 3. It returns 0 when
     * the page height is 0 or there are no assets.
     */
    public int getPageIndexForScroll(int yOffset) {
        int page = 0;
        if (stackData != null && stackData.getAssets() != null) {

            int pageHeight = getPageHeight(isLandscape());
            if (pageHeight > 0) {
                page = yOffset / pageHeight;
                int mod = yOffset % pageHeight;
                if (mod > (pageHeight / 2)) {
                    page++;
                }
            }
        }

        return page;
    }

    public int getPageHeight(boolean landscape) {
        return computeChildSize(landscape, false);
    }

    public int getPageWidth(boolean landscape) {
        return computeChildSize(landscape, true);
    }

    /**
     * Offsets above 8 pixels times zoomLevel give ContentVisible, and anything at or below gives
     * ContentInvisible; at zoom 2 the threshold is 16.
     */
    private ContentState modeForPosition(int position) {
        ContentState mode = ContentState.ContentInvisible;

        if (position > 8f * zoomLevel) {
            mode = ContentState.ContentVisible;
        }
        return mode;
    }

    /**
     * When the page is narrower than the screen, returns the centering margin minus pagePosition;
     * otherwise pagePosition unchanged. Example: screen 1080, page 880 and position 30 give 100 -
     * 30 = 70.
     */
    private int computeLeftOffset(DisplayMetrics metrics, int pagePosition) {
        int screenwidth = metrics.widthPixels;
        int pageWidth = getPageWidth(isLandscape());

        if (pageWidth < screenwidth) {
            pagePosition = ((screenwidth - pageWidth) / 2) - pagePosition;
        }
        return pagePosition;
    }

    // Intersection of the two rects, relative to the origin of the first one
    private Rect intersectRect(Rect first, Rect second) {
        // Example: first (0, 800, 600, 1600) and second (0, 1000, 1080, 2920) give (0, 200, 600,
        // 800).
        int left = Math.max(first.left, second.left);
        int top = Math.max(first.top, second.top);
        int right = Math.min(first.right, second.right);
        int bottom = Math.min(first.bottom, second.bottom);

        return new Rect(left - first.left, top - first.top, right - first.left, bottom - first.top);
    }

    /**
     * Returns the smaller of the zoomed page size and the screen size on the chosen axis.
     */
    private int computeVisibleSize(DisplayMetrics metrics, boolean width) {
        int size = width ? metrics.widthPixels : metrics.heightPixels;
        int pageSize = width ? getPageWidth(isLandscape()) : getPageHeight(isLandscape());
        return (pageSize <= size) ? pageSize : size;
    }

    private int getVisibleHeight(DisplayMetrics metrics) {
        return computeVisibleSize(metrics, false);
    }

    private int getVisibleWidth(DisplayMetrics metrics) {
        return computeVisibleSize(metrics, true);
    }


    /**
     * If the stack's dimensions equal the root document's, the caller's scale is used; otherwise a
     * scale is computed from this stack's own dimensions for the current orientation, using the
     * pager's Context, so pager must already be set.
     */
    private void setupScale(float newScale) {
        int stackW = stackData.getWideDimension();
        int stackN = stackData.getNarrowDimension();

        FolioDocument folio = stackData.getRootFolio();
        int docW = folio.getWideDimension();
        int docH = folio.getNarrowDimension();

        if (stackW == docW && stackN == docH) {
            this.scale = newScale;
        } else {
            Context ctx = pager.getContext();
            this.scale = AttributeUtil.computeScale(ctx, isLandscape(), stackW, stackN);
        }
    }

    /**
     * Only the vertical scroll view is sized, to the screen-clamped page size, which depends on
     * the first child or on the stack dimensions, scale and zoom.
     */
    private void setupScrollViews(boolean landscape) {
        Size bounds = getScreenBoundedSize(landscape);
        int x = (int)bounds.getWidth();
        int y = (int)bounds.getHeight();

        LayoutParams layout = new LayoutParams(x, y);
        verticalScroll.setLayoutParams(layout);
    }

    /**
     * This should be called once before using in a folio.
     */
    public void bindStack(ContentStackData data, float newScale, FolioListener listener, PPFolioViewPager folioPager, PageContext pageWeb, RelativeLayout loadingLayout,
                          boolean landscape, StackHorScrollView stackHorizontal, StackVertScrollView contentVertical, TouchListener touchListener, GestureDetectors gestures) {
        this.folioListener = listener;
        this.pager = folioPager;
        this.pageRenderer = pageWeb;
        this.touchListener = touchListener;

        this.gestures = gestures;

        stackData = data;

        this.loadingLayout = loadingLayout;

        this.verticalScroll = contentVertical;
        this.horizontalScroll = stackHorizontal;
        // Every field is assigned before initViews, setupLoadingView, setupScale and
        // setupScrollViews, which read them.
        initViews();
        setupLoadingView();
        setupScale(newScale);
        setupScrollViews(landscape);

        // setRenderingMode applies only on a change of state or orientation, so a stack already in
        // ContentInvisible in this orientation is not laid out here.
        setRenderingMode(ContentState.ContentInvisible, landscape);
    }

    /**
     * The landscape parameters of this class take this value.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

   
    /**
     * Resets the zoom to 1 and lays the stack and its overlays out again.
     */
    public void resetZoom(boolean landscape) {
        zoomLevel = 1.0f;
        // Every image is cleared first, the relayout does not render, and updateVisiblePages then
        // renders only the pages in view.
        releasePages();
        relayoutStack(isLandscape(), false);
        layoutOverlays(getVisibleBounds(), isLandscape());
        updateVisiblePages();
        // The landscape argument is used only in this call; the relayout and overlays use the
        // configuration.
        setRenderingMode(ContentState.ContentInvisible, landscape);
    }

    public void refreshPages() {
        // While a scroll is in progress, nothing is rendered; endScrolling renders once it
        // settles.
        if (!isScrolling()) {
            updateVisiblePages();
        }
    }

    public void refreshLayout() {
        updateVisiblePages();
        // Pages are rendered before the overlays are laid out against the same scroll position.
        layoutOverlays(getVisibleBounds(), isLandscape());
    }
    
    // refresh Pages after scrolling has settled
    public void endScrolling() {
        scrolling = false;
        updateVisiblePages();
    }

    public void beginScrolling() {
        scrolling = true;
        // Visible pages are reset and off-screen image pages are cleared, without rendering
        // portions.
        activateVisiblePages();
    }

    public void setRenderingMode(ContentState mode, boolean landscape) {
        // Applies only when the mode differs from the stored one, or when landscape differs from
        // the current configuration.
        boolean modeChange = (stackData.getContentState() != mode || isLandscape() != landscape);


        if (modeChange) {
            applyRenderingMode(mode, landscape);
        }
    }

    /**
     * Only ContentActive and ContentVisible count, which is narrower than isVisibleState, where
     * ContentInvisible and ScrubberVisible also count.
     */
    public boolean isStackVisible() {
        boolean result = false;
        switch (stackData.getContentState()) {
        case ContentActive:
        case ContentVisible:
            return true;
        }
        return result;
    }

    // Clears the images of all the page views
    public void releasePages() {
        // Each child of pageContainer is cast to RenderTarget, so the container must hold only
        // page views.
        for (int x = 0;x < pageContainer.getChildCount();x++) {
            ((RenderTarget)pageContainer.getChildAt(x)).clearImage();
        }
    }
    
    /**
     * Turns the pager's pixel offset into a position relative to the centered page, then switches
     * between ContentVisible and ContentInvisible through modeForPosition.
     */
    public void onPageOffsetChanged(int offset) {
        DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        int childLeftFromCenter = computeLeftOffset(metrics, offset);
        ContentState newMode = modeForPosition(childLeftFromCenter);
        // The value matches setRenderingMode's comparison with isLandscape().
        boolean landscape = isLandscape();
        setRenderingMode(newMode, landscape);
    }

    public boolean isScrolling() {
        return scrolling;
    }
    
    public void setZoomLevel(float zoomLevel) {
        // The relayout here renders no page.
        this.zoomLevel = zoomLevel;
        relayoutStack(isLandscape(), false);
        layoutOverlays(getVisibleBounds(), isLandscape());
    }


    /**
     * Returns false for every event until bindStack supplies gestures. A single-pointer
     * ACTION_DOWN goes to all three dispatchers; any other event tries zoom, then the children,
     * then gestures, and stops at the first that consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = false;

        if (gestures != null) {
            // one pointer should respect children and gesture dispatch
            boolean isSingleTouch = event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1;
            if (isSingleTouch) {
                consumed = dispatchToAll(event);
            } else {
                consumed = dispatchToZoom(event);
                if (!consumed) {
                    consumed = dispatchToChildren(event);
                    if (!consumed) {
                        consumed = dispatchToGestures(event);
                    }
                }
            }
        }

        return consumed;
    }

    public ContentStackData getStackData() {
        return stackData;
    }

    public int getStackHeight() {
        return stackHeight;
    }

    public int getStackWidth() {
        return stackWidth;
    }

    /**
     * The origin is the scroll offsets of the two scroll views and the size is the page size
     * clamped to the screen. Example: scrollY 2000 and scrollX 0, with a 1080x1600 page on a
     * 1080x1920 screen, give (0, 2000, 1080, 3600).
     */
    public Rect getVisibleBounds() {
        DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        
        int width = getVisibleWidth(metrics);
        int height = getVisibleHeight(metrics);
        
        int top = verticalScroll.getScrollY();
        int left = horizontalScroll.getScrollX();


        return new Rect(left, top, left + width, top + height);
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public ContentState getmRenderingMode() {
        return stackData.getContentState();
    }

    /**
     * With portrait true it measures across, stackWidth minus the visible width; with false it
     * uses the heights. Example: stackHeight 4800 and visible height 1600 give 3200. The result is
     * negative when the stack is smaller than the screen.
     */
    public int getScrollOffsetMax(boolean portrait) {

        DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
        
        int screenSize = portrait ? getVisibleWidth(metrics) : getVisibleHeight(metrics);
        
        int total = portrait ? stackWidth : stackHeight;
        
        return total - screenSize;
    }

    @Override
    protected void onAttachedToWindow() {
        // stackData is dereferenced here, so bindStack must run before the view is attached.
        stackData.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stackData.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDataChanged(String field) {
        // Only the field names "Status" and "DownloadProgress" are handled; other names are
        // ignored.
        switch (field) {
        case "Status":
            onStatusChanged();
            break;
        case "DownloadProgress":
            updateProgress();
            break;
        }
    }

    /**
     * A negative index gives 0, an index past the last child gives the maximum vertical offset,
     * and otherwise it returns index pages plus percent of a page. Example: index 2, percent 0.5
     * and page height 1000 give 2500. It returns 0 when there are no assets.
     */
    public int getScrollPositionFor(int index, float percent) {
        int scrollPosition = 0;
        int lastPage = this.pageContainer.getChildCount() - 1;
        if (index >= 0) {
            if (index <= lastPage) {
                if (stackData != null && stackData.getAssets() != null) {
                    int pageHeight = getPageHeight(isLandscape());
                    scrollPosition = (index * pageHeight);
                    scrollPosition += (int)(percent * pageHeight);
                }
            } else {
                // Take the max scroll position
                scrollPosition = getScrollOffsetMax(false);
            }
        }
        return scrollPosition;
    }

}
