/*
 * Draws a shape filled in one color, then outlines it in another, with the outline inset so the
 * whole stroke stays inside the clip.
 */
package com.ralsavia.reader.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class BorderShapeDrawable extends ShapeDrawable {
    private final int strokeWidth;

    private final Paint fillPaint;
    private final Paint strokePaint;

    public BorderShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
        super(shape);

        // Starts from a copy of the drawable's own paint, so fill and stroke keep its other
        // settings while the paint passed to onDraw is left alone.
        this.fillPaint = new Paint(this.getPaint());
        this.fillPaint.setColor(fillColor);

        this.strokePaint = new Paint(fillPaint);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setColor(strokeColor);

        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
        shape.draw(canvas, fillPaint);

        Matrix matrix=new Matrix();
        // A stroke is centred on the outline, so the clip rectangle is mapped onto one inset by
        // half the stroke width on each side. With width 4 and a 100x50 clip, the outline runs
        // from (2,2) to (98,48).
        matrix.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom),
                new RectF(strokeWidth/2, strokeWidth/2, canvas.getClipBounds().right-strokeWidth/2, canvas.getClipBounds().bottom-strokeWidth/2),
                Matrix.ScaleToFit.FILL);
        canvas.concat(matrix);

        shape.draw(canvas, strokePaint);
    }
}
