/*
 * Draws a filled triangle whose base is the view's top edge and whose tip is the bottom centre,
 * painted in the theme's ui-panels-background colour.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.reader.util.ThemeColorHelper;

import app.config.AppColorIds;

public class ThumbnailIndicator extends View {

    private Paint paint;
    private ThemeColorHelper colorResolver;

    private Path path;

    public ThumbnailIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    /**
     * In the layout editor this is skipped and path and paint stay null. onDraw makes the same
     * isInEditMode check, so they are never used there.
     */
    private void initPaint() {
        // initialize the path and paint
        if (!isInEditMode()) {
            path = new Path();

            paint = new Paint();
            colorResolver = new ThemeColorHelper();
            paint.setDither(true);
            int color = colorResolver.getThemeColor(getResources(), "ui-panels-background", AppColorIds.uiPanelsBackground);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            super.onDraw(canvas);

            // reset also moves the current point back to (0,0), the top-left corner, which is the
            // triangle's first vertex.
            path.reset();

            // triangle from the top edge down to the bottom center
            path.lineTo(getWidth(), 0);

            // This is integer division: a width of 101 puts the tip at x=50.
            path.lineTo(getWidth() / 2, getHeight());

            // close the triangle
            path.close();

            canvas.drawPath(path, paint);
        }
    }

}
