/*
 * Supplies views to a ViewSwitcher by alternating between two blurred image views, each created
 * lazily and then reused. Every makeView call flips useFirst. The first call builds secondImage,
 * the second builds firstImage, and later calls hand back those same two instances in turn.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class BlurredImageFactory implements ViewSwitcher.ViewFactory {

    private final Context context;
    private ImageView firstImage;
    private ImageView secondImage;
    /**
     * Starts false, so the first makeView call returns secondImage.
     */
    private boolean useFirst = false;

    public BlurredImageFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns oldImage unchanged when it exists; otherwise creates a center-cropped view that
     * fills its parent.
     */
    private ImageView obtainImage(ImageView oldImage) {
        ImageView result;
        if (oldImage == null) {
            result = new BlurredCachedUrlImageView(context);
            result.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // FrameLayout parameters match the switcher, which is a FrameLayout.
            result.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The view behind shows through until an image loads.
            result.setBackgroundColor(Color.TRANSPARENT);
        } else {
            result = oldImage;
        }
        return result;
    }

    @Override
    public View makeView() {
        ImageView view;
        if (useFirst) {
            firstImage = obtainImage(firstImage);
            view = firstImage;
        } else {
            secondImage = obtainImage(secondImage);
            view = secondImage;
        }
        useFirst = !useFirst;
        return view;
    }
}
