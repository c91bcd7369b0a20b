/*
 * Image view that removes its background drawable whenever a bitmap is set, so only the foreground
 * image shows; everything else comes from RenderedImageView.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralsavia.reader.util.ViewThemeUtils;

import app.ui.FolioResources;
import app.reader.model.PageLayoutItem;
import app.reader.model.SourcedSize;

public class ClearingImageView extends RenderedImageView {

    // Constructors

    public ClearingImageView(Context context, SourcedSize sourcedSize, PageLayoutItem layoutItem,
                             float scale, FolioResources loader) {
        super(context, sourcedSize, layoutItem, scale, loader);
    }

    // View override

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Drops the background that RenderedImageView.updateBackground builds from renderedBitmap,
        // so it no longer shows behind the new image.
        ViewThemeUtils.setBackgroundDrawable(this, null);
    }
}
