/*
 * Image view that places each new bitmap with an image matrix. When zoomed in, the bitmap is
 * shifted by the top-left corner of the current render portion. At zoom 1 or below it stays at the
 * origin and is remembered. On reset, the remembered bitmap becomes the background at once, while
 * the foreground image is cleared on a later pass of the message queue.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralsavia.reader.util.ViewThemeUtils;

import app.ui.FolioResources;
import app.reader.model.PageLayoutItem;
import app.reader.model.SourcedSize;

public class MatrixImageView extends RenderedImageView {

    /**
     * Last bitmap set at zoom 1 or below that was not renderedBitmap; reset shows it as the
     * background.
     */
    private Bitmap lastBitmap;

    // Constructor

    public MatrixImageView(Context context, SourcedSize sourcedSize, PageLayoutItem layoutItem,
                           float contentScale, FolioResources loader) {
        super(context, sourcedSize, layoutItem, contentScale, loader);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    // Actions

    private void restoreDrawable() {
        // A recycled bitmap cannot be drawn, so it is skipped and the current background stays.
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            Resources resources = getContext().getResources();
            Drawable bitmapDrawable = new BitmapDrawable(resources, lastBitmap);
            ViewThemeUtils.setBackgroundDrawable(this, bitmapDrawable);
        }
    }

    @Override
    public void reset() {
        cancelRender();
        restoreDrawable();
        Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                setImageDrawable(null);
            }
        };
        // Posted rather than run inline, so the foreground is removed on a later message-loop
        // pass, after the background swap above.
        post(clearRunnable);
    }

    // ImageView override

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The copy is reset to identity on every call, so offsets from earlier portions never add
        // up.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.reset();
        if (getZoomLevel() > 1) {
            Rect srcRect = getRenderPortion();
            if (srcRect != null) {
                // Example: a portion of Rect(200, 300, 800, 900) moves the bitmap 200 px right and
                // 300 px down.
                matrix.postTranslate(srcRect.left, srcRect.top);
            }
        } else if (renderedBitmap != image) {
            lastBitmap = bm;
        }
        setImageMatrix(matrix);
    }

}
