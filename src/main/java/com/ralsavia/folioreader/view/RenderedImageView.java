/*
 * Image view that shows one page layout item as a bitmap. A low-resolution bitmap for the sourced
 * size is loaded off the main thread and set as the background. Sharper renders at the current
 * zoom come from RenderTask and are set as the foreground image. renderPortion and renderIfChanged
 * both lead to renderRegion, which cancels the running task, records the new zoom and portion, and
 * submits a new task through the renderer that ViewBinder sets. The result goes through
 * setImageBitmap, which subclasses override, and clearImage and onDetachedFromWindow cancel the
 * task and drop bitmaps.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.reader.util.ActionCallback;
import com.ralsavia.reader.util.ViewThemeUtils;

import app.ralsavia.PPApplication;
import actions.ActionRegistry;
import geometry.Size;
import app.ui.FolioResources;
import app.reader.model.PageLayoutItem;
import app.reader.model.SourcedSize;
import app.overlay.ImageAssetData;
import app.folio.action.ActionContext;

public class RenderedImageView extends AppCompatImageView implements RenderTarget {

    private FolioDocument.ContentType type;

    /**
     * Current foreground bitmap, set by setImageBitmap and recycled by clearImage.
     */
    protected Bitmap image;

    /**
     * Low-resolution bitmap from loadImageAsync, shown as the background by updateBackground.
     */
    protected Bitmap renderedBitmap;

    /**
     * When true, renderIfChanged renders again even if an image exists; a successful render clears
     * it.
     */
    private boolean sourceChanged;

    /**
     * True when the layout item is ImageAssetData; passed on to each bitmap fetch.
     */
    private boolean special;

    private String assetSource;

    private int scaledWidth;

    private int scaledHeight;

    private FolioResources imageLoader;

    protected BitmapLoader imageRetriever;

    private float zoomLevel = 1f;

    /**
     * Area of the last started render; null means nothing has been rendered since construction or
     * clearImage.
     */
    private Rect renderPortion;

    private Size scaledSize;

    /**
     * Latest task only; cancelRender can reach no earlier one.
     */
    private RenderTask renderTask;

    protected SourcedSize sourcedSize;
    /**
     * Must be set with ViewBinder.bindRenderer before any render starts, because startRender
     * submits through it.
     */
    ActionContext renderer;

    // Constructor

    public RenderedImageView(Context context, SourcedSize sourcedSize, PageLayoutItem layoutItem,
                             float scale, FolioResources loader) {
        super(context);
        special = layoutItem instanceof ImageAssetData;
        // Must be assigned before initialize, whose loadImageAsync reads it.
        this.sourcedSize = sourcedSize;
        initialize(scale, loader, layoutItem);
        setScaleType(ScaleType.MATRIX);
        registerView();
    }

    static void refreshBackground(final RenderedImageView view) {
        view.updateBackground();
    }

    // Private tests

    private boolean hasRenderPortion() {
        return renderPortion != null;
    }

    // Actions

    private void initialize(float scale, FolioResources loader, PageLayoutItem pageLayoutItem) {
        imageRetriever = new BitmapLoader(loader);
        imageLoader = loader;
        if (pageLayoutItem != null) {
            type = pageLayoutItem.getType();
            String source = pageLayoutItem.getLabel();
            sourceChanged = source.equals(assetSource);
            assetSource = source;
            // Example: width 612.7 at scale 1.5 gives 612 * 1.5 = 918; the max keeps a zero-width
            // item at 1 px. When pageLayoutItem is null, both sizes stay 0 and scaledSize stays
            // null.
            scaledWidth = (int) Math.max(1, (int) pageLayoutItem.getWidth() * scale);
            scaledHeight = (int) Math.max(1, (int) pageLayoutItem.getHeight() * scale);
            scaledSize = new Size(scaledWidth, scaledHeight);
        }
        setMinimumWidth(scaledWidth);
        setMinimumHeight(scaledHeight);
        setAdjustViewBounds(false);
        loadImageAsync();
    }

    private void registerView() {
        if (!isInEditMode()) {
            ActionRegistry.register(this);
        }
    }

    private boolean needsRerender(Rect area) {
        // At zoom 1 or below the whole page is rendered, so a different area alone never triggers
        // a new render.
        if (zoomLevel > 1) {
            if (renderPortion == null || !renderPortion.equals(area)) {
                return true;
            }
        }
        return false;
    }

    private void loadImageAsync() {
        if (sourcedSize != null) {
            final AsyncTask<Void, Void, Bitmap> findImageTask = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    int height = (int) sourcedSize.getHeight();
                    int width = (int) sourcedSize.getWidth();
                    // Runs on a worker thread; the result is applied in onPostExecute on the main
                    // thread.
                    return imageRetriever.getBitmap(sourcedSize.getSource(), FolioDocument.ContentType.RASTER, height, width, false, true);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    renderedBitmap = bitmap;
                    refreshBackground(RenderedImageView.this);
                }
            };
            findImageTask.execute();
        }
    }

    private void updateBackground() {
        Resources resources = getContext().getResources();
        Drawable imageDrawable = new BitmapDrawable(resources, renderedBitmap);
        ViewThemeUtils.setBackgroundDrawable(this, imageDrawable);
    }

    private void renderRegion(Rect area, float zoomLevel, final ActionCallback callback) {
        // Renders when nothing was rendered yet, the zoom differs, or at zoom above 1 the area
        // differs. Example: with a portion set at zoom 1, a new area at zoom 1 does nothing, while
        // zoom 2 renders.
        if ((!hasRenderPortion()) || (zoomChanged(zoomLevel)) || (needsRerender(area))) {
            cancelRender();
            // Set before startRender because the RenderTask constructor reads the zoomed size and
            // zoom level from this view.
            this.zoomLevel = zoomLevel;
            this.renderPortion = area;
            startRender(area, callback);
        }
    }

    private boolean zoomChanged(float zoomLevel) {
        // Exact float comparison, so any change in zoom, however small, counts.
        return zoomLevel != this.zoomLevel;
    }

    @Override
    public void renderPortion(Rect area, float zoomLevel) {
        renderRegion(area, zoomLevel, null);
    }

    // Actions

    @Override
    public void clearImage() {
        cancelRender();
        // Cleared so that the next renderRegion call always renders.
        renderPortion = null;
        // Puts the low-resolution background back in place of the image being removed.
        updateBackground();
        setImageDrawable(null);
        if (image != null && !image.isRecycled()) image.recycle();
        image = null;
    }

    @Override
    public void reset() {
        clearImage();
    }

    // Accessors

    public String getAssetSource() {
        return assetSource;
    }

    public Bitmap getImage() {
        return image;
    }

    public BitmapLoader getImageRetriever() {
        return imageRetriever;
    }

    protected Rect getRenderPortion() {
        return renderPortion;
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

    public float getZoomLevel() {
        return zoomLevel;
    }

    public int getZoomedHeight() {
        return (int) (getScaledSize().getHeight() * zoomLevel);
    }

    public int getZoomedWidth() {
        return (int) (getScaledSize().getWidth() * zoomLevel);
    }

    public FolioDocument.ContentType getmType() {
        return type;
    }

    public boolean isSpecial() {
        return special;
    }

    protected void startRender(Rect area, final ActionCallback callback) {
        // This callback runs on the main thread after the task finishes.
        renderTask = new RenderTask(this, area, rendered -> {
            if (rendered == null || rendered.isRecycled()) {
                // A failed or recycled result shows a translucent grey background, but only once
                // the application reports it is ready.
                if (PPApplication.requireAppInstance().isReady()) {
                    setBackgroundColor(Color.argb(180, 180, 180, 180));
                }
            } else {
                setSourceChanged(false);
                setImageBitmap(rendered);
            }
            // The caller's callback runs whether the render worked or failed.
            if (callback != null) callback.execute();
        });
        renderer.submit(renderTask);
    }

    public void recycleBitmaps() {
        // The fields keep their references after recycling, so they must not be drawn again.
        if (image != null && !image.isRecycled()) image.recycle();
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) renderedBitmap.recycle();
    }

    protected void cancelRender() {
        if (renderTask != null) renderTask.cancel();
    }

    /**
     * View overrides
     */
    @Override
    protected void onDetachedFromWindow() {
        // Removes the background before the loader is asked to drop the bitmap kept for
        // assetSource.
        setBackgroundResource(0);
        imageLoader.removeBitmap(assetSource);
        cancelRender();
        super.onDetachedFromWindow();
    }

    public void renderIfChanged(Rect area, float zoomLevel, final ActionCallback callback) {
        // Renders when there is no image yet, the source is flagged as changed, or the zoom
        // differs; renderRegion then applies its own checks.
        if ((image == null) || (sourceChanged) || (getZoomLevel() != zoomLevel)) {
            renderRegion(area, zoomLevel, callback);
        }
    }

    @Override // View
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        image = bitmap;
    }

    public void setSourceChanged(boolean sourceChanged) {
        this.sourceChanged = sourceChanged;
    }
}
