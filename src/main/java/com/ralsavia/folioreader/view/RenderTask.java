/*
 * Background job that fetches one bitmap for a RenderedImageView and hands it to a callback on the
 * main thread. The constructor copies the view's loader, zoomed size, source, type and zoom level,
 * so later changes to the view do not affect a task that is already queued. Cancellation is a
 * synchronized flag checked before the work starts and again before delivery, so a cancelled task
 * skips its callback but not a fetch already under way.
 */
package com.ralsavia.folioreader.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.reader.util.Dimensions;

import app.ralsavia.PPApplication;

class RenderTask implements Runnable {

    private Rect area;

    private boolean cancelled;

    private RenderCallback callback;

    private Bitmap result;

    private BitmapLoader imageRetriever;

    private int width;

    private int height;

    private String assetSource;

    private FolioDocument.ContentType type;

    private boolean special;

    private float zoomLevel;

    private long startTime;

    RenderTask(RenderedImageView image, Rect area, RenderCallback callback) {
        this.area = area;
        this.callback = callback;
        imageRetriever = image.getImageRetriever();
        width = image.getZoomedWidth();
        height = image.getZoomedHeight();
        assetSource = image.getAssetSource();
        type = image.getmType();
        special = image.isSpecial();
        zoomLevel = image.getZoomLevel();
        // Every field copied above keeps the value it had when the task was created.
        cancelled = false;
    }

    private void notifyCallback(Bitmap bitmap) {
        if (callback != null) {
            callback.onRendered(bitmap);
        }
    }

    public void cancel() {
        // Synchronized because cancel runs on the main thread while run reads the flag on a worker
        // thread.
        synchronized (this) {
            cancelled = true;
        }
    }

    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    // Runnable

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }

        startTime = System.currentTimeMillis();

        Dimensions size = new Dimensions(width, height);
        // Above zoom 1 only a region of the zoomed page is fetched; at zoom 1 or below the whole
        // page is fetched at the zoomed size.
        if (zoomLevel > 1) {
            if (area == null) {
                // A null area means the whole zoomed page, e.g. 1200x1600 for a 600x800 scaled
                // page at zoom 2.
                int height = size.getHeight();
                int width = size.getWidth();
                area = new Rect(0, 0, width, height);
            }
            // A copy is passed, so changes the view makes to its own Rect cannot reach this call.
            Rect areaRect = new Rect(area.left, area.top, area.right, area.bottom);
            result = imageRetriever.getRegionBitmap(assetSource, type, size, areaRect, special);
        } else {
            result = imageRetriever.fetchBitmap(assetSource, type, size, special, false, 2);
        }

        // A cancel that arrived during the fetch drops the result here, before anything is posted.
        if (isCancelled()) {
            return;
        }

        // Delivered on the main thread because the callback sets the image or background of the
        // view.
        PPApplication.runOnMain(new Runnable(){
            @Override
            public void run(){
                notifyCallback(result);
            }
        });
    }

    interface RenderCallback {
        void onRendered(Bitmap bitmap);
    }
}
