/*
 * Shows a remote image blurred. It inherits the parent's authenticated, cached loading and
 * intercepts each drawable handed to the image view, blurring bitmap contents before display.
 * Fading between images is switched on for every instance.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import app.ui.BitmapBlurer;
import app.ui.BitmapTransform;

public class BlurredCachedUrlImageView extends CachedApiUrlImageView {
    private BitmapTransform blurTransform;

    public BlurredCachedUrlImageView(Context context) {
        super(context);
        initBlur(context);
    }

    public BlurredCachedUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBlur(context);
    }

    private void initBlur(Context context) {
        // Set after the parent constructors have read the layout attributes, so it overrides any
        // fade setting from XML.
        animateFade = true;
        blurTransform = new BitmapBlurer(context, 14);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        BitmapDrawable blurredDrawable = null;
        if (drawable instanceof BitmapDrawable) {
            // Bitmap drawables are rebuilt from the blurred bitmap; any other drawable type leaves
            // blurredDrawable null, which clears the image.
            blurredDrawable = new BitmapDrawable(getContext().getResources(),
                    blurTransform.transform(
                            ((BitmapDrawable) drawable).getBitmap()));
        }
        super.setImageDrawable(blurredDrawable);
    }

    @Override
    public void setImageURI(Uri uri) {

        super.setImageURI(uri);
    }
}
