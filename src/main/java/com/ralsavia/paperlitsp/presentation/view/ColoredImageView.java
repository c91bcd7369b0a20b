/*
 * Image view that tints its drawable with a color read from its XML attributes. The tint is
 * applied once, in the constructor, to the drawable present at that time. A drawable set later is
 * not tinted by this code.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.base.StyleableAttrIds;

import com.ralsavia.reader.util.ViewThemeUtils;

public class ColoredImageView extends AppCompatImageView {

    public ColoredImageView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        applyTintFromAttributes(attrs);
    }

    private void applyTintFromAttributes(final AttributeSet attrs) {
        // Returns without tinting in the layout editor, when the view is built without XML
        // attributes, or when the layout gives no source image, since there is nothing to tint.
        if (isInEditMode() || (attrs == null) || (getDrawable() == null)) {
            return;
        }
        TypedArray ta = null;
        int id;
        int color;

        ta = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.coloredImageViewAttrs);

        if (ta != null) {
            try {
                // [] retrieve the color if any...
                id = ta.getResourceId(0, -1);

                // Resolves the resource id read from attribute index 0 into a color value.
                color = ViewThemeUtils.getResourceColor(getContext(), id);

                // SRC_IN keeps the drawable's alpha shape and replaces its colors with the single
                // tint color.
                getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } finally {
                // Recycling in finally returns the TypedArray even if the color lookup throws.
                ta.recycle();
            }
        }
    }
}
