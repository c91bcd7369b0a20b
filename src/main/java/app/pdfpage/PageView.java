/*
 * Draws one PDF page inside the reader view and hosts the pulse markers for its embedded
 * annotations. onDraw checks that the view is on screen, then drawPageContent picks bitmaps from
 * PdfCache. It uses a full render at reader height when the page fits, otherwise a fallback bitmap
 * plus a zoomed tile at the scroll offset, and falls back to a thumbnail or a text placeholder.
 * Annotations are then drawn over the page, with icons taken from static maps that loadIcons fills
 * on a background thread before calling postInvalidate. setPage rebuilds an AnnotationLayer child
 * whose markers onLayout positions and PulseAnimation grows and fades, while requestZoomedImage
 * and requestTileRender ask PdfCache for renders of the visible region.
 */
package app.pdfpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.cache.download.IssueCache;
import app.config.AppColorIds;
import app.config.DimenIds;
import app.config.StringResources;
import app.config2.Category;
import app.config2.CategoryItem;
import app.host.ImageAlignment;
import app.host.AppConfiguration;
import app.host.Viewer;
import app.images.BitmapLoader;
import app.issue.MediaAnnotation;
import app.dradavo.NamedBitmap;
import app.dradavo.PdfCache;
import logging.Logger;
import app.ralsavia.IssueScreen;
import app.ralsavia.PageRenderer;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.util.BitmapHolder;
import com.ralsavia.reader.util.BitmapLoaderRequest;
import com.ralsavia.reader.util.FileIcon;
import com.ralsavia.reader.util.LifecycleHelper;
import com.ralsavia.reader.util.NotCachedFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementation of the {@link PageRenderer} interface, used by the PPReaderView to draw a page.
 */
public class PageView extends FrameLayout implements app.ralsavia.PageView {

    /**
     * Shared by every page view and created by the first constructor that finds it null; it
     * outlines the placeholder page.
     */
    private static Paint borderPaint;

    /**
     * Placeholder text paint; drawPlaceholder overwrites its text size on every call, so the 14
     * set in the constructor is only a starting value.
     */
    private static Paint labelPaint;

    /**
     * Used whenever drawBitmap or drawBitmaps is asked for filtering; otherwise those methods draw
     * with a null paint.
     */
    private static Paint bitmapPaint;

    /**
     * Boolean to singleton initialization of the icons.
     */
    private static Boolean iconsInitialized = false;

    /**
     * Hashmap with the default icons.
     */
    private static final Map<String, BitmapHolder> iconMap = Collections.synchronizedMap(new HashMap<String, BitmapHolder>());
    /**
     * Hashmap with the embedded icons.
     */
    private static final Map<String, FileIcon> embeddedIconMap = Collections.synchronizedMap(new HashMap<String, FileIcon>());

    /**
     * Read on the icon executor thread by loadIcons to resolve category icon files, so it must
     * already be injected when initIcons runs.
     */
    IssueCache issueCache;
    /**
     * Its multimedia content labels supply the category items whose icons fill embeddedIconMap.
     */
    app.config2.AppConfiguration configuration;

    /**
     * Parent reader, assigned lazily by onDraw; drawZoomedBitmap and getFallbackBitmap read page
     * bounds from it, so they rely on onDraw having run first.
     */
    private PPReaderView readerView;

    /**
     * The executors that initialise the Icons.
     */
    ExecutorService iconExecutor = Executors.newFixedThreadPool(1);
    /**
     * Stays null until setPage; onDraw returns early while it is null, but getAnnotationBounds,
     * drawAnnotations and the render requests dereference it directly.
     */
    private PPPage page = null;
    // activity holder (to allow lazy bitmap loading)
    private IssueScreen activity = null;

    // area of the page which is visible in the viewport (called from UI thread)
    private final Rect visibleRect = new Rect();

    /**
     * Scroll offset of the page, written by getFallbackBitmap and read by getZoomedBitmap in the
     * same draw pass, so the order of those two calls in drawPageContent matters.
     */
    private final PointF tempPoint = new PointF();
    /**
     * Reused destination for a cached tile in drawZoomedBitmap; drawBitmaps resizes it to the tile
     * each time.
     */
    private final Rect tempRect = new Rect();
    /**
     * Contour stroke for drawRectAnnotation; its alpha, colour, width and style are reset on every
     * call.
     */
    private final Paint annotationPaint = new Paint();
    /**
     * Translucent fill for annotation areas and the whole-page contour box.
     */
    private final ShapeDrawable highlightDrawable = new ShapeDrawable(new RectShape());
    /**
     * Fill for highlight, search and selection boxes, drawn at alpha 128.
     */
    private final ShapeDrawable selectionDrawable = new ShapeDrawable(new RectShape());
    /**
     * Set by drawPageContent: true once a rendered, fallback or thumbnail bitmap was drawn, false
     * when the placeholder was shown.
     */
    private boolean pageRendered = false;
    /**
     * Read once from configuration; it switches loadIcons to URL-based icons, lookup keys to the
     * media kind, and selectTopAnnotation to the lowest index.
     */
    private final boolean fromPlist;
    /**
     * Constructor.
     *
     * @param context the context.
     * @param attrs   the attributes.
     */
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must come before initIcons, since icon loading reads configuration and
        // issueCache.
        ArticleHost.inject(this);
        // FrameLayout skips onDraw by default; without this call the page and its annotations
        // would never be drawn.
        setWillNotDraw(false);

        // Only a case-insensitive "true" enables the flag; a missing key or any other value leaves
        // it false.
        String fromPlistValue = AppConfiguration.getInstance().getString2("from-plist");
        fromPlist = fromPlistValue != null && fromPlistValue.equalsIgnoreCase("true");


        // Runs after fromPlist is assigned because loadIcons reads that final field from the
        // executor thread.
        initIcons(context);

        // The three shared paints are created by whichever constructor first sees them null and
        // are reused by all later views.
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAlpha(32);
            borderPaint.setColor(Color.LTGRAY);
            borderPaint.setStrokeWidth(2.0f);
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        if (labelPaint == null) {
            labelPaint = new Paint();
            labelPaint.setColor(Color.LTGRAY);
            labelPaint.setTextSize(14);
            labelPaint.setAntiAlias(true);
        }

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
        }

        // The drawing-tools setting is only tested for a non-empty value, and in that case the SDK
        // level is logged.
        String url = AppConfiguration.getInstance().getString2("drawing-tools");
        if (!StringUtils.isEmpty(url)) {

            Log.d("ReaderApp", String.format("Disabling hardware acceleration on view for Android Honeycomb. Running version: %d", Build.VERSION.SDK_INT));

        }
    }


    /**
     * Asks PdfCache for a cached bitmap or a render at the given height, passing this view and the
     * activity; when that returns null it takes whatever bitmap the cache holds for the page,
     * which may also be null.
     */
    private Bitmap loadPageBitmap(int height) {
        Bitmap pageBmap = PdfCache.getInstance().getCachedBitmapOrRender(this, page, height, true, activity);
        if (pageBmap == null) {
            pageBmap = PdfCache.getInstance().getPageBitmap(page);
        }
        return pageBmap;
    }

    /**
     * The static flag is checked and set inside the lock, so a view that finds it already true
     * returns at once. The view that sets it queues loadIcons on its single-thread executor,
     * keeping the file and configuration work off the calling thread.
     */
    private void initIcons(Context context) {
        // load the shared icons only once
        synchronized (this) {
            if (iconsInitialized) {
                return;
            }

            iconsInitialized = true;

            final PageView pageView = this;
            // The callback is bound to this view, so only the view that started loading is
            // invalidated when icons are ready; other views pick them up on their next redraw.
            final IconsReadyCallback cb = pageView::onIconsReady;

            iconExecutor.execute(() -> pageView.loadIcons(context, cb));
        }

    }

    /**
     * Invoked on the executor thread, which is why it uses postInvalidate rather than invalidate.
     */
    private void onIconsReady() {
        Logger.debug("Icons initialized");
        postInvalidate();
    }

    private void loadIcons(Context context, IconsReadyCallback callback) {
        final BitmapLoader iconLoader = new BitmapLoader(context.getResources(), context.getAssets());
        // Icon edge in pixels is 4.5% of the value from getOrientation, truncated; for example
        // 1080 gives (int) 48.6 = 48.
        int size = (int) (PPApplication.getOrientation() * 4.5F / 100.0F);
        // One LifecycleHelper is shared by most holders; the url and alt entries get a fresh
        // NotCachedFilter instead.
        LifecycleHelper helper = new LifecycleHelper();
        // prepare helpers
        iconMap.put("gallery", new BitmapHolder("gallery-icon", iconLoader, size, Color.MAGENTA, helper));
        iconMap.put("video", new BitmapHolder("video-icon", iconLoader, size, Color.RED, helper));
        iconMap.put("onlinevideo", new BitmapHolder("video-icon", iconLoader, size, Color.RED, helper));
        iconMap.put("url", new BitmapHolder("url-icon", iconLoader, size, Color.BLUE, new NotCachedFilter()));
        iconMap.put("alt", new BitmapHolder("alt-icon", iconLoader, size, Color.YELLOW, new NotCachedFilter()));
        iconMap.put("audio", new BitmapHolder("audio-icon", iconLoader, size, Color.RED, helper));
        iconMap.put("note", new BitmapHolder("note-icon", iconLoader, size, Color.GREEN, helper));
        iconMap.put("article", new BitmapHolder("url-icon", iconLoader, size, Color.BLUE, helper));
        iconMap.put("miniappdraganddrop", new BitmapHolder("miniapp-icon-draganddrop", iconLoader, size, Color.CYAN, helper));
        iconMap.put("miniappdraw", new BitmapHolder("miniapp-icon-draw", iconLoader, size, Color.CYAN, helper));
        iconMap.put("miniappgeneric", new BitmapHolder("miniapp-icon-generic", iconLoader, size, Color.CYAN, helper));
        iconMap.put("miniappmatching", new BitmapHolder("miniapp-icon-matching", iconLoader, size, Color.CYAN, helper));
        iconMap.put("miniapppuzzle", new BitmapHolder("miniapp-icon-puzzle", iconLoader, size, Color.CYAN, helper));


        // This runs off the UI thread and reads configuration and issueCache, which must be injected
        // by the constructor before initIcons is called.
        if (configuration.getMultimediaContentsLabels() != null) {
            // For each category item, the first icon file found for a kind wins and later items of
            // the same kind are skipped. A null file leaves the kind out, and an exception on one
            // item is printed while the loop continues.
            for (final Category category : configuration.getMultimediaContentsLabels().getCategories()) {
                for (final CategoryItem item : category.getItems()) {

                    try {
                        if (!embeddedIconMap.containsKey(item.getKind())) {
                            File photo = issueCache.getFreshFile(item.getIcon());
                            if (photo != null) {
                                embeddedIconMap.put(item.getKind(), new FileIcon(photo));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // With fromPlist set, seven entries are replaced by requests built from configured URLs,
        // and article switches to a NotCachedFilter. The audio and miniapp entries keep their
        // bundled assets.
        if (fromPlist) {
            AppConfiguration config = AppConfiguration.getInstance();

            String galleryUrl = config.getString2("embedded-gallery-icon-url");
            String videoUrl = config.getString2("embedded-video-icon-url");
            String urlUrl = config.getString2("embedded-url-icon-url");
            String altUrl = config.getString2("embedded-alt-icon-url");
            String noteUrl = config.getString2("embedded-note-icon-url");


            iconMap.put("gallery", new BitmapLoaderRequest(galleryUrl, iconLoader, size, Color.MAGENTA, helper));
            iconMap.put("video", new BitmapLoaderRequest(videoUrl, iconLoader, size, Color.RED, helper));
            iconMap.put("onlinevideo", new BitmapLoaderRequest(videoUrl, iconLoader, size, Color.RED, helper));
            iconMap.put("url", new BitmapLoaderRequest(urlUrl, iconLoader, size, Color.BLUE, new NotCachedFilter()));
            iconMap.put("alt", new BitmapLoaderRequest(altUrl, iconLoader, size, Color.YELLOW, new NotCachedFilter()));
            iconMap.put("note", new BitmapLoaderRequest(noteUrl, iconLoader, size, Color.GREEN, helper));
            iconMap.put("article", new BitmapLoaderRequest(urlUrl, iconLoader, size, Color.BLUE, new NotCachedFilter()));


        }

        // iconMap is filled before the callback so the redraw sees the full set.
        callback.onComplete();
    }

    /**
     * Static accessor used by AnnotationLayer.resolveColor; it returns null until setActivity has
     * been called.
     */
    static IssueScreen getActivity(PageView view) {
        return view.activity;
    }

    /**
     * Maps the annotation into view coordinates, optionally paints its area, and draws the icon
     * only when the annotation is visible. The icon is scaled and placed by computeMarkerRect
     * using the alignment returned by getMedia.
     */
    private void drawAnnotation(Canvas c, Bitmap bmp, boolean drawAnnotationArea, MediaAnnotation a, int strokeColor, boolean fallBack) {

        Rect inner = getAnnotationBounds(a);

        if (drawAnnotationArea) {
            drawRectAnnotation(c, inner, strokeColor, fallBack);
        }

        if (a.isVisible()) {
            Rect outer = computeMarkerRect(bmp, inner, a.getMedia());
            drawBitmap(bmp, c, outer, true);
        }

    }

    /**
     * Page and view bounds are computed once per pass and reused for every annotation. The three
     * text-marking categories become translucent boxes in their configured colours, and all other
     * categories go through the icon lookup. Each annotation's category must be non-null, because
     * a switch on a null String throws.
     */
    private void drawAnnotations(Canvas c, boolean drawAnnotationArea) {
        ReaderHost app = PPApplication.requireAppInstance();
        boolean connected = app.isConnected();
        Rect pageBounds = page.getBounds();
        Rect viewBounds = getPageBoundsInView();
        for (MediaAnnotation a : page.annotations) {
            String category = a.getCategory();
            switch (category) {
                case "highlight":
                    drawSelection(c, getAnnotationBoundsIn(a, pageBounds, viewBounds), ContextCompat.getColor(getContext(), AppColorIds.highlightColor));
                    break;
                case "search":
                    drawSelection(c, getAnnotationBoundsIn(a, pageBounds, viewBounds), ContextCompat.getColor(getContext(), AppColorIds.searchColor));
                    break;
                case "selection":
                    drawSelection(c, getAnnotationBoundsIn(a, pageBounds, viewBounds), ContextCompat.getColor(getContext(), AppColorIds.selectionColor));
                    break;
                default: {
                    String url = a.getUrl();
                    // With fromPlist the media kind replaces the category in the key, so "video"
                    // kind with subtype "x" looks up "videox" whatever the category says.
                    String lookupCategory = fromPlist ? a.getMediaKind() : category;
                    String key = lookupCategory + a.getSubtype();
                    BitmapHolder helper = iconMap.get(key);

                    try {
                        Bitmap bmp = null;
                        // An embedded icon named by the annotation's credit takes precedence over
                        // the default icon for its key.
                        if (a.getCredit() != null && embeddedIconMap.containsKey(a.getCredit())) {
                            bmp = embeddedIconMap.get(a.getCredit()).getBitmap();
                        }

                        // The default icon is used only when no embedded icon was found.
                        if (bmp == null && helper != null && helper.getBitmap() != null) {
                            bmp = helper.getBitmap();
                        }

                        // The icon is drawn only when the default holder has a bitmap, the URL is
                        // non-null and accepted by canLoad, and the device is connected or the
                        // annotation has a caption. Otherwise, when area drawing is on, a green
                        // contoured box marks the annotation instead.
                        if (helper != null && helper.getBitmap() != null && url != null && helper.canLoad(url) && (connected || a.hasCaption())) {
                            drawAnnotation(c, bmp, drawAnnotationArea, a, helper.getHeight(), false);
                        } else if (drawAnnotationArea) {
                            drawRectAnnotation(c, getAnnotationBoundsIn(a, pageBounds, viewBounds), Color.GREEN, true);
                        }
                    } catch (Exception ex) {
                        String msg = "Exception trying to draw the annotation :" + url;
                        Log.w("ReaderApp", "PPPageView.onDraw -  " + msg, ex);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stretches the whole bitmap into bounds; a recycled bitmap is skipped, and runtime exceptions
     * from the canvas are logged rather than thrown.
     */
    private void drawBitmap(Bitmap bitmap, Canvas canvas, Rect bounds, boolean filtered) {
        try {
            if (!bitmap.isRecycled()) {
                final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, src, bounds, filtered ? bitmapPaint : null);
            }
        } catch (RuntimeException ex) {
            Log.e("ReaderApp", "PPPageView.drawBitmap - RuntimeException", ex);
        }
    }

    /**
     * Paints a faint fill (alpha 32 of 255) over the rectangle, then an optional 2-pixel outline
     * in the same colour.
     */
    private void drawRectAnnotation(Canvas c, Rect inner, int strokeColor, boolean drawCountour) {
        highlightDrawable.setAlpha(32);
        highlightDrawable.getPaint().setColor(strokeColor);
        highlightDrawable.setBounds(inner);
        highlightDrawable.draw(c);

        if (drawCountour) {
            annotationPaint.setAlpha(128);
            annotationPaint.setColor(strokeColor);
            annotationPaint.setStrokeWidth(2.0f);
            annotationPaint.setStyle(Paint.Style.STROKE);
            c.drawRect(inner, annotationPaint);
        }
    }

    /**
     * Shown when no page or thumbnail bitmap is available: a white page with a grey border and a
     * centred status message.
     */
    private void drawPlaceholder(Canvas c, Rect bounds) {

        ShapeDrawable pg = new ShapeDrawable(new RectShape());
        pg.getPaint().setColor(Color.WHITE);
        pg.setBounds(bounds);
        pg.draw(c);

        c.drawRect(bounds, borderPaint);
        ReaderHost app = PPApplication.requireAppInstance();
        String placeholderMessage = null;
        // The message reads as loading when the device is online or the page is already
        // downloaded, and as unavailable offline otherwise.
        boolean isDownloaded = app.isConnected() || PdfCache.getInstance().isPageDownloaded(page);
        final int resourceId;
        if (isDownloaded) {
            resourceId = StringResources.pageLoading;
        } else {
            resourceId = StringResources.pageUnavailableOffline;
        }

        placeholderMessage = getContext().getString(resourceId);
        placeholderMessage = String.format(placeholderMessage, getPage().getNumber());

        Resources r = getResources();
        int textSize = r.getDimensionPixelSize(DimenIds.pagePlaceholderTextSizeId);

        labelPaint.setTextSize(textSize);
        // Centres the text horizontally; for example bounds 1000 wide and text 300 wide give an
        // offset of 350. The baseline sits on centerY, so the text rests just above the middle.
        int textPosition = (bounds.width() - (int) labelPaint.measureText(placeholderMessage)) / 2;
        c.drawText(placeholderMessage, bounds.left + textPosition, bounds.centerY(), labelPaint);

    }

    /**
     * Draws the bitmap at its own pixel size by resizing the caller's bounds from their top-left
     * corner. For example bounds starting at (100,50) and a 400x300 bitmap become
     * (100,50,500,350); the caller's Rect is changed in place.
     */
    private void drawBitmaps(Bitmap bitmap, Canvas canvas, Rect bounds, boolean filtered) {
        // Ensure to exit if the bitmap is null
        if (bitmap == null) {
            return;
        }

        try {
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (!bitmap.isRecycled()) {
                bounds.right = bounds.left + bitmap.getWidth();
                bounds.bottom = bounds.top + bitmap.getHeight();

                canvas.drawBitmap(bitmap, src, bounds, filtered ? bitmapPaint : null);
            }
        } catch (RuntimeException ex) {
            Log.e("ReaderApp", "PPPageView.drawBitmaps - RuntimeException", ex);
        }
    }

    /**
     * A rendered bitmap wins over the thumbnail. drawPageContent only calls this when at least one
     * of the two is non-null.
     */
    private void drawPage(Canvas c, boolean isZoomed, Rect pageRect, Bitmap renderedBmp, Bitmap thumbBmp) {

        Bitmap bmp = null;

        if (thumbBmp != null) {
            bmp = thumbBmp;
        }

        if (renderedBmp != null) {
            bmp = renderedBmp;
        }

        if (bmp != null) {
            Log.d("ReaderApp", "PPPageView.onDraw - drawing page " + page.getNumber() + " " + bmp.getWidth() + "x" + bmp.getHeight());
        }

        drawBitmap(bmp, c, pageRect, !isZoomed);
    }

    /**
     * Chooses how to draw the page. If the view's page rect fits within the reader height, it
     * renders at reader height; for example a reader height of 1200 and a rect height of 1100
     * force pageHeight to 1200. Otherwise, when the max page height differs, it combines a
     * fallback bitmap with a zoomed tile. Returns false after drawing the placeholder so onDraw
     * skips the annotations.
     */
    private boolean drawPageContent(Canvas canvas, boolean drawAnnotationArea, int readerHeight, int pageHeight) {
        Rect pageRect = getPageBoundsInView();

        if (pageRect.height() <= readerHeight) {
            // The page fits the reader: draw it at the reader height
            pageHeight = readerHeight;
        }

        Bitmap renderedBmp = null;
        Bitmap zoomedBmp = null;


        if (readerHeight == pageHeight) {
            renderedBmp = loadPageBitmap(pageHeight);

        } else {
            // getFallbackBitmap must run first because it stores the scroll offset in tempPoint,
            // which getZoomedBitmap reads.
            zoomedBmp = getFallbackBitmap(readerHeight);
            renderedBmp = getZoomedBitmap(pageRect);
        }

        Bitmap thumbBmp = zoomedBmp;

        // A thumbnail is fetched when the full-height path got nothing or the zoom path got
        // neither bitmap; if even that is missing, the placeholder is drawn.
        if ((renderedBmp == null && readerHeight == pageHeight) || (zoomedBmp == null && renderedBmp == null)) {
            thumbBmp = PdfCache.getInstance().getThumbnail(this, page);

            if (thumbBmp == null) {
                pageRendered = false;
                drawPlaceholder(canvas, pageRect);
                return false;
            }
        }

        pageRendered = true;

        // On the zoom path, thumbBmp holds the fallback bitmap unless the thumbnail replaced it
        // above.
        if (readerHeight == pageHeight) {
            drawPage(canvas, false, pageRect, renderedBmp, thumbBmp);
        } else {
            drawZoomedBitmap(canvas, false, pageRect, renderedBmp, thumbBmp);
        }

        if (drawAnnotationArea) {
            drawRectAnnotation(canvas, pageRect, Color.BLUE, true);
        }
        return true;
    }


    private void drawSelection(Canvas canvas, Rect rect, int color) {
        selectionDrawable.setAlpha(128);
        selectionDrawable.getPaint().setColor(color);
        selectionDrawable.setBounds(rect);
        selectionDrawable.draw(canvas);
    }

    /**
     * Stretches the fallback or thumbnail over the whole page, then draws the sharp tile at its
     * own size at the scroll offset. A negative page left or top means the page is scrolled past
     * the viewport origin; for example bounds at (-300,-800) place the tile at (300,800). pageRect
     * is changed in place.
     */
    private void drawZoomedBitmap(Canvas c, boolean isZoomed, Rect pageRect, Bitmap renderedBmp, Bitmap thumbBmp) {
        if (thumbBmp != null) {
            drawBitmap(thumbBmp, c, pageRect, !isZoomed);
        }

        if (renderedBmp != null) {
            RectF globalRect = readerView.getPageBounds(page.getNumber());
            float startX = 0.0f;
            if (globalRect.left < 0) {
                startX = -globalRect.left;
            }

            float startY = 0.0f;
            if (globalRect.top < 0) {
                startY = -globalRect.top;
            }

            pageRect.left = (int) startX;
            pageRect.top = (int) startY;
            drawBitmaps(renderedBmp, c, pageRect, !isZoomed);
        } else {
            //Retrieve the pagebitmap from tile scaled to that height.
            NamedBitmap namedBitmap = PdfCache.getInstance().findCachedBitmap(page, pageRect.height(), pageRect.width(), null);

            if (namedBitmap != null && namedBitmap.getBitmap() != null) {
                Bitmap matchBitmap = namedBitmap.getBitmap();
                String bitmapName = namedBitmap.getName();
                String[] split = bitmapName.split("/");
                String xCoordinate = split[split.length - 2];
                String yCoordinate = split[split.length - 1];

                // X Y coordinates of the tile inside the page.
                int locationX = (int) Float.parseFloat(xCoordinate);
                int locationY = (int) Float.parseFloat(yCoordinate);

                // Spans from the tile origin to the page rect's bottom-right; drawBitmaps then
                // shrinks it to the tile's own size.
                tempRect.set(locationX, locationY, pageRect.right, pageRect.bottom);
                drawBitmaps(matchBitmap, c, tempRect, !isZoomed);
            }
        }
    }

    /**
     * Finds the icon centre for an unscaled bitmap; onLayout uses it for selected markers, whereas
     * computeMarkerRect scales the icon to the page first.
     */
    private Point computeMarkerPoint(Bitmap bmp, Rect bounds, ImageAlignment markerLocation) {
        int halfBitmapWidth = bmp.getWidth() / 2;
        int halfBitmapHeight = bmp.getHeight() / 2;

        // A padding of 5 dp, which is 10 px at density 2, keeps edge-aligned icons off the
        // annotation border.
        int padding = PPApplication.dpToPx(5);

        int offX = computeCenterX(bounds, markerLocation, halfBitmapWidth, padding);
        int offY = computeCenterY(bounds, markerLocation, halfBitmapHeight, padding);

        return new Point(offX, offY);
    }

    /**
     * Sorts the hits in place by ascending index and returns the last one, or the first when
     * fromPlist is set. For indexes 3, 7, 5 that gives 7, or 3 with fromPlist; an empty list gives
     * null.
     */
    private MediaAnnotation selectTopAnnotation(ArrayList<MediaAnnotation> annotations) {
        if (annotations.size() == 0) {
            return null;
        }

        Collections.sort(annotations, new AnnotationOrderComparator());

        MediaAnnotation a = annotations.get(annotations.size() - 1);
        if (fromPlist) {
            a = annotations.get(0);
        }
        return a;
    }

    /**
     * Scales the icon by the ratio of view size to page size, then centres it according to the
     * alignment. For example a page 600 wide shown 1200 wide gives xscale 2, so a 48-pixel icon
     * gets half-width 48.
     */
    private Rect computeMarkerRect(Bitmap bmp, Rect bounds, ImageAlignment markerLocation) {

        Rect pageRect = getPageBoundsInView();
        Rect mediaRect = page.getBounds();

        double xscale = (double) pageRect.width() / (double) mediaRect.width();
        double yscale = (double) pageRect.height() / (double) mediaRect.height();

        int halfBitmapWidth = (int) ((double) bmp.getWidth() * xscale) / 2;
        int halfBitmapHeight = (int) ((double) bmp.getHeight() * yscale) / 2;

        int padding = PPApplication.dpToPx(5);

        int offX = computeCenterX(bounds, markerLocation, halfBitmapWidth, padding);
        int offY = computeCenterY(bounds, markerLocation, halfBitmapHeight, padding);

        Point pt = new Point(offX, offY);

        return new Rect(pt.x - halfBitmapWidth,
                pt.y - halfBitmapHeight,
                pt.x + halfBitmapWidth,
                pt.y + halfBitmapHeight);

    }

    /**
     * Left alignments inset the centre by half the icon plus padding from the left edge, right
     * alignments do the same from the right edge, and any other alignment keeps the centre. For
     * bounds 100..300, half 24 and padding 10 that gives 134, 266 or 200.
     */
    private int computeCenterX(Rect bounds, ImageAlignment markerLocation, int halfBitmapWidth, int padding) {
        int offX = bounds.centerX();
        int locLeft = (bounds.left + halfBitmapWidth) + padding;
        int locRight = (bounds.right - halfBitmapWidth) - padding;
        switch (markerLocation) {
            case BOTTOM_LEFT:
            case LEFT:
            case TOP_LEFT:
                offX = locLeft;
                break;

            case BOTTOM_RIGHT:
            case RIGHT:
            case TOP_RIGHT:
                offX = locRight;
                break;
        }
        return offX;
    }

    /**
     * Same rule on the vertical axis: top alignments sit half the icon plus padding below the top,
     * bottom alignments the same above the bottom, and others stay centred.
     */
    private int computeCenterY(Rect bounds, ImageAlignment markerLocation, int halfBitmapHeight, int padding) {
        int offY = bounds.centerY();
        int locTop = (bounds.top + halfBitmapHeight) + padding;
        int locBottom = (bounds.bottom - halfBitmapHeight) - padding;
        switch (markerLocation) {
            case TOP_LEFT:
            case TOP:
            case TOP_RIGHT:
                offY = locTop;
                break;

            case BOTTOM_LEFT:
            case BOTTOM:
            case BOTTOM_RIGHT:
                offY = locBottom;
                break;
        }
        return offY;
    }

    /**
     * Looks up a cached bitmap for the page size at the offset left in tempPoint; returns null
     * when nothing matches.
     */
    private Bitmap getZoomedBitmap(Rect pageRect) {
        // Look up the cached bitmap for the current scroll position.
        NamedBitmap namedBitmap = PdfCache.getInstance().findCachedBitmap(page, pageRect.height(), pageRect.width(), tempPoint);

        if (namedBitmap != null) {
            return namedBitmap.getBitmap();
        }

        return null;
    }

    /**
     * Gets a reader-height bitmap, passing a null view unless the cache already holds one, and
     * falls back to any cached page bitmap. As a side effect it records the page's scroll offset
     * in tempPoint for getZoomedBitmap.
     */
    private Bitmap getFallbackBitmap(int readerHeight) {
        Bitmap renderedBmp = PdfCache.getInstance().getCachedBitmapOrRender(null, page, readerHeight, true, activity);
        if (renderedBmp == null) {
            renderedBmp = PdfCache.getInstance().getPageBitmap(page);
        }

        RectF globalRect = readerView.getPageBounds(page.getNumber());
        float startX = 0.0f;
        if (globalRect.left < 0) {
            startX = -globalRect.left;
        }

        float startY = 0.0f;
        if (globalRect.top < 0) {
            startY = -globalRect.top;
        }
        tempPoint.set(startX, startY);
        return renderedBmp;
    }

    /**
     * Reflects the outcome of the last drawPageContent call; it is false before the first draw.
     */
    public boolean isRendered() {
        return pageRendered;
    }

    /**
     * The parent must be a PPReaderView or the cast throws. The returned bitmap is discarded, so
     * the call is made only for its effect on the cache.
     */
    public void requestTileRender() {
        int readerHeight = ((PPReaderView) getParent()).getPageHeight();
        PdfCache.getInstance().getCachedBitmapOrRender(this, page, readerHeight, true, activity);
    }

    /**
     * Replaces every child with a fresh AnnotationLayer holding one marker per embedded
     * annotation. Markers whose icon can load carry the bitmap and annotation; the others keep
     * only the annotation centre in page coordinates, which onLayout scales later. The layer is
     * the only child, which onLayout and startBlinkAnimation rely on when they read child 0.
     */
    public void rebuildMarkers() {
        removeAllViews();

        AnnotationLayer layer = new AnnotationLayer(getContext(), null);
        for (MediaAnnotation a : page.annotations) {
            if (!a.isEmbedded()) {
                continue;
            }
            AnnotationMarker m = new AnnotationMarker();
            String url = a.getUrl();
            String category = a.getCategory();
            if (fromPlist) {
                category = a.getMediaKind();
            }
            String key = category + a.getSubtype();
            BitmapHolder helper = iconMap.get(key);
            if (helper != null && helper.getBitmap() != null && url != null && helper.canLoad(url)) {
                m.setSelected(true);
                m.setBitmap(helper.getBitmap());
                m.setAnnotation(a);
            } else {
                m.setSelected(false);
            }

            m.setOffset(a.getBounds().centerX(), a.getBounds().centerY());

            AnnotationLayer.getMarkers(layer).add(m);
        }

        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layer.setLayoutParams(pp);
        addView(layer);
    }

    /**
     * Frees nothing; it invalidates the view only when part of it is on screen, and logs the
     * result.
     */
    @Override
    public void recycle() {
        Rect rect = new Rect();
        boolean isNeeded = getGlobalVisibleRect(rect);
        Log.d("ReaderApp", "PPPageView.invalidateIfNeeded - " + page.getNumber() + " - " + (isNeeded ? "needed" : "not needed"));
        if (isNeeded) {
            invalidate();
        }
    }

    /**
     * Needs the layer that setPage creates as child 0. Markers are collapsed to zero size first,
     * then pulse for 1.5 seconds on a hardware layer, which is dropped again when the animation
     * ends.
     */
    public void startBlinkAnimation() {
        final AnnotationLayer layer = (AnnotationLayer) getChildAt(0);
        layer.refreshMarkers();
        Animation a = new PulseAnimation(layer);
        a.setDuration(1500);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                layer.setLayerType(LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // unused
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // unused
            }
        });
        layer.setLayerType(LAYER_TYPE_HARDWARE, null);
        layer.startAnimation(a);
    }

    public ArrayList<MediaAnnotation> getAnnotations() {
        return page.getAnnotations();
    }

    /**
     * Returns the page's links list rather than its annotations.
     */
    public ArrayList<MediaAnnotation> getLayerAnnotationsAnnotations() {
        return page.getPageLinks();
    }

    @Override
    public PPPage getPage() {
        return page;
    }


    /**
     * Content rectangle inside the padding, in view coordinates; for example a 1000x1400 view with
     * padding 10 gives (10,10,990,1390).
     */
    public Rect getPageBoundsInView() {
        int width = getWidth();
        int height = getHeight();
        int leftPadding = getPaddingLeft();
        int topPadding = getPaddingTop();
        int rightPadding = getPaddingRight();
        int bottomPadding = getPaddingBottom();

        return new Rect(leftPadding, topPadding, width - rightPadding, height - bottomPadding);
    }

    /**
     * called when the contents of the view is drawn
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Draw order: loading indicator, visibility check, page content, indicator again, then
        // annotations.
        super.onDraw(canvas);

        // updateLoadingIndicator is skipped on 2.x releases, and it can be called twice in one draw: here and
        // again after content succeeds.
        if (activity != null && !Build.VERSION.RELEASE.startsWith("2.")) {
            activity.updateLoadingIndicator();
        }

        if (page == null) {
            return;
        }

        // Caches the parent on first draw; the parent must be a PPReaderView.
        if (readerView == null) {
            readerView = (PPReaderView) getParent();
        }

        boolean isVisible = true;
        // Cleared first so a stale rectangle is never read; when nothing is on screen the method
        // returns before any render work.
        visibleRect.set(0, 0, 0, 0);
        isVisible = getGlobalVisibleRect(visibleRect);

        if (!isVisible) {
            return;
        }

        ReaderHost app = PPApplication.requireAppInstance();
        // This value is passed to both drawPageContent and drawAnnotations as their
        // drawAnnotationArea flag.
        boolean isZoomed = app.isReady();

        int readerHeight = readerView.getPageHeight();
        int pageHeight = readerView.getMaxPageHeight();
        // The reader updates its orientation pages on every visible draw, before this page's
        // content is chosen.
        readerView.updateOrientationPages();

        // When only the placeholder could be drawn, the annotations and the second indicator
        // update are skipped.
        if (!drawPageContent(canvas, isZoomed, readerHeight, pageHeight))
            return;

        if (activity != null && !Build.VERSION.RELEASE.startsWith("2.")) {
            activity.updateLoadingIndicator();
        }

        drawAnnotations(canvas, isZoomed);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Marker centres are recomputed only when the size or position changed. A selected marker
        // is placed by its icon alignment inside the annotation bounds. An unselected one scales
        // its page-space offset by the view size; for example offset 300 on a page 600 wide in a
        // view 1200 wide gives 600.
        if (changed) {
            AnnotationLayer layer = (AnnotationLayer) getChildAt(0);
            for (AnnotationMarker m : AnnotationLayer.getMarkers(layer)) {
                if (m.isSelected()) {
                    Point center = computeMarkerPoint(m.getBitmap(), getAnnotationBounds(m.getAnnotation()), m.getAnnotation().getMedia());
                    m.setCenter(center.x, center.y);
                } else {
                    m.setCenter((int) ((double) (m.getOffsetX() * (right - left)) / page.getBounds().width()),
                            (int) ((double) (m.getOffsetY() * (bottom - top)) / page.getBounds().height()));
                }
                layer.layout(0, 0, right - left, bottom - top);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * The point is in view coordinates; every annotation whose enlarged bounds contain it is
     * collected and the top one is chosen. A null page or no hit gives null.
     */
    public MediaAnnotation findAnnotationAt(PointF pt) {
        ArrayList<MediaAnnotation> annotations = new ArrayList<>();

        if (page != null) {
            for (MediaAnnotation a : page.annotations) {
                if (getAnnotationBounds(a).contains((int) pt.x, (int) pt.y)) {
                    annotations.add(a);
                }
            }
        }

        return selectTopAnnotation(annotations);

    }

    /**
     * Maps page-space annotation bounds into the view. Left and top are measured from the page
     * rect's left and top, right and bottom from its right and bottom edges. With page
     * (0,0,600,800), view (0,0,1200,1600) and annotation (100,200,150,260), the result is
     * (200,400,300,520). Visual media smaller than 44 dp are grown symmetrically to that size.
     */
    public Rect getAnnotationBounds(MediaAnnotation a) {

        Rect mediaRect = page.getBounds();
        Rect pageRect = getPageBoundsInView();
        Rect mediaBounds = a.getBounds();

        double xscale = (double) pageRect.width() / (double) mediaRect.width();
        double yscale = (double) pageRect.height() / (double) mediaRect.height();

        int left = (int) ((double) pageRect.left + ((double) (mediaBounds.left - mediaRect.left) * xscale));
        int top = (int) ((double) pageRect.top + ((double) (mediaBounds.top - mediaRect.top) * yscale));
        int right = (int) ((double) pageRect.right + ((double) (mediaBounds.right - mediaRect.right) * xscale));
        int bottom = (int) ((double) pageRect.bottom + ((double) (mediaBounds.bottom - mediaRect.bottom) * yscale));
        if (a.isVisualMedia()) {
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            int minWidth = right - left;
            if (minWidth < minSize) {
                // Integer halving can leave an odd shortfall one pixel short; for example minSize
                // 132 and width 101 give margin 15 and a final width of 131.
                int margin = (minSize - minWidth) / 2;
                left = left - margin;
                right = right + margin;
            }

            int minHeight = bottom - top;
            if (minHeight < minSize) {
                int margin = (minSize - minHeight) / 2;
                top = top - margin;
                bottom = bottom + margin;
            }
        }

        return new Rect(left, top, right, bottom);

    }

    /**
     * Same mapping as getAnnotationBounds but with caller-supplied rects, letting drawAnnotations
     * compute them once per pass.
     */
    public Rect getAnnotationBoundsIn(MediaAnnotation a, Rect mediaRect, Rect pageRect) {

        Rect mediaBounds = a.getBounds();

        double xscale = (double) pageRect.width() / (double) mediaRect.width();
        double yscale = (double) pageRect.height() / (double) mediaRect.height();

        int left = (int) ((double) pageRect.left + ((double) (mediaBounds.left - mediaRect.left) * xscale));
        int top = (int) ((double) pageRect.top + ((double) (mediaBounds.top - mediaRect.top) * yscale));
        int right = (int) ((double) pageRect.right + ((double) (mediaBounds.right - mediaRect.right) * xscale));
        int bottom = (int) ((double) pageRect.bottom + ((double) (mediaBounds.bottom - mediaRect.bottom) * yscale));
        if (a.isVisualMedia()) {
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            int minWidth = right - left;
            if (minWidth < minSize) {
                int margin = (minSize - minWidth) / 2;
                left = left - margin;
                right = right + margin;
            }

            int minHeight = bottom - top;
            if (minHeight < minSize) {
                int margin = (minSize - minHeight) / 2;
                top = top - margin;
                bottom = bottom + margin;
            }
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Also read by AnnotationLayer when a layer is built, so setting it before setPage lets
     * markers use the activity's background colour.
     */
    public void setActivity(IssueScreen activity) {
        this.activity = activity;
    }

    /**
     * The page must be non-null here, because rebuildMarkers immediately iterates its annotations.
     */
    public void setPage(PPPage page) {
        this.page = page;
        rebuildMarkers();
    }

    /**
     * Requests the scaled bitmap to draw in the foreground.
     *
     * @param cacheEnabled skip the request when a matching bitmap is already cached
     * @param activity     the screen passed along with the render request
     */
    public void requestZoomedImage(boolean cacheEnabled, IssueScreen activity) {
        // When the view is off screen, the page's large bitmaps are dropped from the cache and no
        // render is requested.
        Rect pageRect = new Rect();
        boolean isNeeded = getGlobalVisibleRect(pageRect);

        if (!isNeeded) {
            Log.d("ReaderApp", "PPPageView.getZoomedImage - skipping page " + page.getNumber());
            PdfCache.getInstance().removeLargeBitmapsForPage(page.getNumber());
            return;
        }

        // With caching enabled, a bitmap already cached for the current offset and size ends the
        // request early.
        if (cacheEnabled) {
            PPReaderView readerView = (PPReaderView) getParent();
            Rect bounds = getPageBoundsInView();
            RectF globalRect = readerView.getPageBounds(page.getNumber());
            float startX = 0.0f;
            if (globalRect.left < 0) {
                startX = -globalRect.left;
            }

            float startY = 0.0f;
            if (globalRect.top < 0) {
                startY = -globalRect.top;
            }
            PointF location = new PointF(startX, startY);

            NamedBitmap namedBitmap = PdfCache.getInstance().findCachedBitmap(page, bounds.height(), bounds.width(), location);

            if (namedBitmap != null) {
                return;
            }
        }

        PPReaderView readerView = (PPReaderView) getParent();

        RectF globalRect = readerView.getPageBounds(page.getNumber());
        Rect pageRect1 = getPageBoundsInView();


        float startX = 0.0f;
        if (globalRect.left < 0) {
            startX = -globalRect.left;
        }

        float startY = 0.0f;
        if (globalRect.top < 0) {
            startY = -globalRect.top;
        }

        int readerHeight = readerView.getHeight();

        // Skips requests scrolled beyond the page end. For example a page rect 2000 high, inset
        // 20, reader 1200 and startY 900 give 2100 > 2040, so no render is requested.
        if ((startY + readerHeight) > (pageRect1.height() + readerView.getPageInset() * 2) && startY > 0) {
            Log.d("ReaderApp", "PPPageView.getZoomedImage - Outside of bounds request - y: " + startY + " readerheight: " + readerHeight + " pageHeight: " + pageRect1.height());
            Log.d("ReaderApp", "PPPageView.getZoomedImage - Outside of bounds request - page height: " + readerView.getPageHeight());
            return;
        }

        PointF tmpLocation = new PointF(startX, startY);

        // The render request carries the scroll offset and the view's page size.
        PdfCache.getInstance().requestRender(this, page, tmpLocation, pageRect1.height(), pageRect1.width(), activity);

    }


    /**
     * Annotation layer class.
     */
    private final class AnnotationLayer extends View {

        /**
         * Filled by rebuildMarkers through getMarkers, positioned by onLayout and resized every
         * frame by PulseAnimation.
         */
        private ArrayList<AnnotationMarker> markers = new ArrayList<>();
        /**
         * Both paints use FILL style and the same colour; fillPaint draws the outer circle and
         * strokePaint the inner one, and PulseAnimation changes only their alpha.
         */
        private Paint fillPaint;
        private Paint strokePaint;

        public AnnotationLayer(Context context, AttributeSet attrs) {
            super(context, attrs);

            // The colour is resolved once, when the layer is built, so a later setActivity does
            // not recolour an existing layer.
            int color = resolveColor();

            fillPaint = createPaint(color);
            strokePaint = createPaint(color);
        }

        /**
         * Static accessors through which PageView and PulseAnimation reach the layer's markers and
         * paints.
         */
        static ArrayList<AnnotationMarker> getMarkers(AnnotationLayer layer) {
            return layer.markers;
        }

        static Paint getStrokePaint(AnnotationLayer layer) {
            return layer.strokePaint;
        }

        static Paint getFillPaint(AnnotationLayer layer) {
            return layer.fillPaint;
        }

        private Paint createPaint(int color) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);

            p.setColor(color);
            p.setAlpha(255);

            return p;
        }

        private int resolveColor() {
            int color = Color.BLACK;

            // The color comes from the activity's layout info primary background colour, and is
            // black when there is no activity or no info.
            if (getActivity(PageView.this) != null) {
                Viewer v = getActivity(PageView.this).getLayoutInfo();
                if (v != null) {
                    color = v.getPrimaryBackgroundColor();
                }
            }

            return color;
        }

        /**
         * Collapses each marker's circles to a point at its centre so a new pulse starts from
         * nothing.
         */
        public void refreshMarkers() {
            for (Object o : markers) {
                AnnotationMarker m = (AnnotationMarker) o;
                m.resetBounds();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The outer circle is drawn first and the inner one over it; before any animation both
            // are zero-sized.
            for (Object o : markers) {
                AnnotationMarker m = (AnnotationMarker) o;

                canvas.drawOval(AnnotationMarker.getOuterBounds(m), fillPaint);
                canvas.drawOval(AnnotationMarker.getInnerBounds(m), strokePaint);
            }
        }
    }


    /**
     * Per-annotation pulse marker holding its centre in view pixels and its current circle bounds.
     * Selected markers also keep the icon and annotation that onLayout needs, while unselected
     * ones keep a page-space offset.
     */
    private final class AnnotationMarker {
        private MediaAnnotation annotation;
        /**
         * These rectangles are replaced with new objects by setCenter, resetBounds and
         * PulseAnimation rather than changed in place.
         */
        private RectF outerBounds = new RectF(0, 0, 0, 0);
        private RectF innerBounds = new RectF(0, 0, 0, 0);
        private int centerX;
        private int centerY;

        private Bitmap bitmap;
        private boolean selected;
        private int offsetX;
        private int offsetY;

        AnnotationMarker() {
            // empty
        }

        static int getCenterX(AnnotationMarker m) {
            return m.centerX;
        }

        static int getCenterY(AnnotationMarker m) {
            return m.centerY;
        }

        static RectF getInnerBounds(AnnotationMarker m) {
            return m.innerBounds;
        }

        static RectF getOuterBounds(AnnotationMarker m) {
            return m.outerBounds;
        }

        public MediaAnnotation getAnnotation() {
            return annotation;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        int getOffsetX() {
            return offsetX;
        }

        int getOffsetY() {
            return offsetY;
        }

        boolean isSelected() {
            return selected;
        }

        /**
         * Keeps the centre and shrinks both circles to it.
         */
        void resetBounds() {
            outerBounds = new RectF(centerX, centerY, centerX, centerY);
            innerBounds = new RectF(centerX, centerY, centerX, centerY);
        }

        public void setAnnotation(MediaAnnotation ann) {
            annotation = ann;
        }

        public void setBitmap(Bitmap bmp) {
            bitmap = bmp;
        }

        void setOffset(int x, int y) {
            offsetX = x;
            offsetY = y;
        }

        void setSelected(boolean sel) {
            selected = sel;
        }

        void setInnerBounds(RectF bounds) {
            innerBounds = bounds;
        }

        void setOuterBounds(RectF bounds) {
            outerBounds = bounds;
        }

        /**
         * Moving the centre also collapses both circles to the new point.
         */
        void setCenter(int x, int y) {
            outerBounds = new RectF(x, y, x, y);
            innerBounds = new RectF(x, y, x, y);
            centerX = x;
            centerY = y;
        }
    }

    /**
     * Pulse with two expanding, fading circles per marker, an outer one and an inner one that
     * starts a third of the way through the animation.
     */
    private class PulseAnimation extends Animation {

        float maxRadius;
        private final int repeatMode;
        private float startRadius;
        private int startAlpha;
        private AnnotationLayer layer;

        PulseAnimation(AnnotationLayer layer) {
            // Largest radius is 40 dp, which is 80 px at density 2.
            maxRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            repeatMode = 0;
            startRadius = 0;
            startAlpha = 255;
            this.layer = layer;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // At t=0.33 the outer progress is 0.5, giving radius 40 of 80 px and alpha (int) 127.5
            // = 127; from t=0.66 it stays at full radius and zero alpha.
            double outerProgress = interpolatedTime / 0.66; // terminates at 66% of the animation
            if (outerProgress > 1.0) {
                outerProgress = 1.0;
            }

            double outerRadius = startRadius + (double) (maxRadius - startRadius) * outerProgress;
            int outerAlpha = (int) ((double) startAlpha + (double) (0 - startAlpha) * outerProgress);

            double innerRadius = startRadius;
            int innerAlpha = startAlpha;
            // The inner circle waits until t=0.33; at t=0.66 its progress is 0.5, and by t=1.0 it
            // is clamped to 1.
            if (interpolatedTime > 0.33) {
                double innerProgress = (interpolatedTime - 0.33) / 0.66; // terminates at 66% of the animation with 33% delay
                if (innerProgress > 1.0) {
                    innerProgress = 1.0;
                }
                innerRadius = startRadius + (double) (maxRadius - startRadius) * innerProgress;
                innerAlpha = (int) ((double) startAlpha + (double) (0 - startAlpha) * innerProgress);
            }

            // Alpha is set on the layer's shared paints, so all markers fade together; the layer
            // is invalidated after each frame so the new bounds are drawn.
            AnnotationLayer.getFillPaint(layer).setAlpha(outerAlpha);
            AnnotationLayer.getStrokePaint(layer).setAlpha(innerAlpha);
            for (Object o : AnnotationLayer.getMarkers(layer)) {
                AnnotationMarker m = (AnnotationMarker) o;
                m.setOuterBounds(new RectF(AnnotationMarker.getCenterX(m) - (float) outerRadius,
                        AnnotationMarker.getCenterY(m) - (float) outerRadius,
                        AnnotationMarker.getCenterX(m) + (float) outerRadius,
                        AnnotationMarker.getCenterY(m) + (float) outerRadius));
                m.setInnerBounds(new RectF(AnnotationMarker.getCenterX(m) - (float) innerRadius,
                        AnnotationMarker.getCenterY(m) - (float) innerRadius,
                        AnnotationMarker.getCenterX(m) + (float) innerRadius,
                        AnnotationMarker.getCenterY(m) + (float) innerRadius));
            }
            layer.invalidate();
        }
    }

    /**
     * Orders annotations by ascending index by subtracting indexes; it casts its raw arguments to
     * MediaAnnotation.
     */
    private class AnnotationOrderComparator implements Comparator {
        public int compareByIndex(MediaAnnotation a1, MediaAnnotation a2) {
            return a1.getIndex() - a2.getIndex();
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByIndex((MediaAnnotation) o1, (MediaAnnotation) o2);
        }
    }
}
