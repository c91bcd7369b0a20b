/*
 * Shows one image asset of an overlay inside a ClearingImageView child, picking the asset and
 * optional thumbnail whose isLandscape flag equals the page side flag. Construction builds and
 * sizes the image view, then maps the model's vertical and horizontal justification to this view's
 * gravity. Sizing multiplies the asset's size by pageScale and the base scale. It is reapplied
 * whenever the base layout params change or the view becomes visible. On each change to VISIBLE
 * the image is cleared and rendered again with the current bounds. On detach its bitmaps are
 * recycled and the image cleared, so rendering resumes only through the visibility handler.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import app.folio.action.ActionContext;
import app.ralsavia.PPApplication;
import geometry.Size;
import app.reader.model.SourcedSize;
import app.overlay.ImageAssetData;
import app.overlay.ImageOverlayData;
import app.ui.FolioResources;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.view.ClearingImageView;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.util.ActionCallback;
import com.ralsavia.reader.util.ViewThemeUtils;

import java.util.ArrayList;
import java.util.List;

/*
  Image asset overlay backed by a ClearingImageView.
 */
public class AssetOverlayView extends BaseOverlay {
    /*
        State
     */
    private final ImageOverlayData assetData;
    /**
     * Null when no asset matches the page side; the detach and visibility handlers test for that
     * before touching it.
     */
    private ClearingImageView imageView;

    public AssetOverlayView(Context context, ActionContext actionContext, boolean isRightPage, float pageScale,
                            FolioResources folioResources, FolioPageContainer contentView,
                            PPFolioViewPager pager, ImageOverlayData model) {
        super(context, model, actionContext, pageScale, folioResources, contentView, pager, isRightPage);

        this.assetData = model;

        this.setupImage(isRightPage);
        this.updateGravity();

        if(PPApplication.loggingEnabled) {
            // Translucent yellow debug color, set only when application logging is enabled.
            debugBackground = Color.argb(30, 255, 255, 0);
        }
    }

    //region Private

    private ImageAssetData findAsset(List<ImageAssetData> assets, boolean isRightPage) {
        // Returns the first asset whose isLandscape value equals isRightPage, or null when none
        // does; later matches are ignored.
        ImageAssetData found = null;

        for(ImageAssetData asset : assets) {
            if(asset.isLandscape() == isRightPage) {
                found = asset;
                break;
            }
        }

        return found;
    }

    private ImageAssetData findAssetData(boolean isRightPage) {
        List<ImageAssetData> imageAssetDataList = getAssetDataList();

        return findAsset(imageAssetDataList, isRightPage);
    }

    /**
     * Builds the thumbnail source and size handed to the image view. It stays null when the model
     * has no thumbnail list or no thumbnail matches the page side, and that null is passed to the
     * ClearingImageView as is.
     */
    private SourcedSize createImageContent(boolean isRightPage) {
        SourcedSize imageContent = null;

        // Find thumbail opf the matching aspect
        List<ImageAssetData> thumbs = assetData.getThumbnails();
        if(null != thumbs) {
            ImageAssetData asset = findAsset(thumbs, isRightPage);
            if(null != asset) {
                String source = asset.getUri().toString();
                Size thumbSize = asset.getSize();

                imageContent = new SourcedSize(source, thumbSize);
            }
        }
        return imageContent;
    }

    private void setupImage(boolean isRightPage) {
        // With no matching asset nothing is created or added, leaving the overlay without a child
        // view and imageView null.
        ImageAssetData asset = findAssetData(isRightPage);

        if(null != asset) {
            SourcedSize imageContent = this.createImageContent(isRightPage);

            // Set up the image view
            imageView = new ClearingImageView(getContext(), imageContent, asset, pageScale, folioResources);

            // Attach size and layout params
            applyImageSize(asset);
            // Only PDF content gets the model's PDF background color here; after each render the
            // visibility callback sets the model's background color instead.
            if(asset.getType() == FolioDocument.ContentType.PDF) {
                // PDFs get a background color
                this.setBackgroundColor(assetData.getPdfBackgroundColor());
            }

            // Add the image
            this.addView(imageView);

            // Debug background
            imageView.setBackgroundColor(debugBackground);
        }
    }

    /**
     * Maps the two justification values to Gravity flags and ORs them, so TOP with RIGHT gives
     * Gravity.TOP | Gravity.RIGHT. A value not listed in a switch falls back to Gravity.CENTER for
     * that switch.
     */
    private void updateGravity() {
        int verticalGravity;
        switch(assetData.getVerticalJustification()) {
            case PP_IMAGE_OVERLAY_TOP:
                verticalGravity = Gravity.TOP;
                break;
            case PP_IMAGE_OVERLAY_CENTERVERTICAL:
                verticalGravity = Gravity.CENTER_VERTICAL;
                break;
            case PP_IMAGE_OVERLAY_BOTTOM:
                verticalGravity = Gravity.BOTTOM;
                break;
            default:
                verticalGravity = Gravity.CENTER;
                break;
        }

        int horizontalGravity;
        switch(assetData.getHorizontalJustification()) {
            case PP_IMAGE_OVERLAY_LEFT:
                horizontalGravity = Gravity.LEFT;
                break;
            case PP_IMAGE_OVERLAY_RIGHT:
                horizontalGravity = Gravity.RIGHT;
                break;
            case PP_IMAGE_OVERLAY_CENTERHORIZONTAL:
                horizontalGravity = Gravity.CENTER_HORIZONTAL;
                break;
            default:
                horizontalGravity = Gravity.CENTER;
                break;
        }

        this.setGravity(verticalGravity | horizontalGravity);
    }

    /**
     * Sets the image view's layout size to the asset size times pageScale times scale, truncated
     * to int: a 200x100 asset with pageScale 1.5 and scale 2 gives 600x300. Relies on setupImage
     * having created imageView. Returns that size as a rect at the origin, or an empty rect when
     * the asset is null.
     */
    private Rect applyImageSize(ImageAssetData currentAsset) {
        Rect scaledSubRect = new Rect();
        if(null != currentAsset) {
            // Update image size
            Size assetSize = currentAsset.getSize();

            int scaledAssetWidth = (int) (assetSize.getWidth() * pageScale * scale);
            int scaledAssetHeight = (int) (assetSize.getHeight() * pageScale * scale);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledAssetWidth, scaledAssetHeight);
            imageView.setLayoutParams(params);

            // Adjust the matrix
            Matrix m = new Matrix(imageView.getMatrix());
            m.postScale(scale, scale);
            imageView.setImageMatrix(m);

            // Repaint any rendered layers
            imageView.invalidate();

            // Fill in rect to return
            scaledSubRect = new Rect(0, 0, scaledAssetWidth, scaledAssetHeight);
        }

        return scaledSubRect;
    }

    /**
     * Resolves the asset for the given page side and reapplies its size; isResize is not read.
     * Returns an empty rect when no asset matches.
     */
    private Rect computeBounds(boolean isRightPage, boolean isResize) {
        Rect bounds = new Rect();

        ImageAssetData asset = this.findAssetData(isRightPage);

        if(null != asset) {
            bounds = applyImageSize(asset);
        }

        return bounds;
    }

    private List<ImageAssetData> getAssetDataList() {
        // A null asset list becomes an empty one, so findAsset's loop never sees null.
        List<ImageAssetData> assets = assetData.getAssets();

        // Return the list, or an empty list if null.
        return (assets == null) ? new ArrayList<ImageAssetData>(0) : assets;
    }

    @Override
    public void updateLayoutParams(RelativeLayout.LayoutParams viewLayoutParams, float pageScale,
                                   boolean isRightPage, boolean isResize) {
        // After the base class applies the new params, the image size is recomputed for the given
        // page side; the returned rect is not used.
        super.updateLayoutParams(viewLayoutParams, pageScale, isRightPage, isResize);

        // Update layout params
        computeBounds(isRightPage, isResize);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Release bitmaps while detached
        if(null != imageView) {
            // Bitmaps are recycled before the image is cleared; nothing here renders again until
            // onVisibilityChanged sees VISIBLE.
            imageView.recycleBitmaps();
            imageView.clearImage();
        }
    }

    /**
     * Acts only on a change to VISIBLE with an image view. The bounds are recomputed for the
     * current page side and the old image is cleared. renderIfChanged then gets the bounds, the
     * scale and a callback.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // If the asset is visible
        if(null != imageView && visibility == View.VISIBLE) {
            // Recompute bounds
            Rect bounds = computeBounds(isRightPage(), false);

            // Clear the current image before rendering
            imageView.clearImage();

            ActionCallback afterRender = new ActionCallback() {
                @Override
                public void execute() {
                    // Runs after rendering: removes any background drawable, and for PDF content
                    // sets a plain background color from the model.
                    ViewThemeUtils.setBackgroundDrawable(AssetOverlayView.this, null);
                    if(imageView.getmType() == FolioDocument.ContentType.PDF) {
                        AssetOverlayView.this.setBackgroundColor(assetData.getBackgroundColor());
                    }
                }
            };

            imageView.renderIfChanged(bounds, scale, afterRender);
        }
    }

    //endregion
}
