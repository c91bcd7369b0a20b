/*
 * An image view whose picture the user erases with a finger. setImageBitmap copies the image into
 * a mutable ARGB_8888 buffer that the view displays and wraps it in a Canvas. Touch strokes are
 * drawn on that buffer with a CLEAR paint, so pixels under the path become transparent. Touch
 * coordinates are scaled from view to bitmap pixels by factors computed on the first draw.
 * setImageBitmap must run before drawing or touching, since bitmap and canvas are dereferenced
 * there.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A simple view where the user clears parts of the image with a finger.
 */
public class SignatureView extends AppCompatImageView {

    private Bitmap bitmap;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private Canvas canvas;
    private float lastX;
    private float lastY;
    /**
     * Zero means the scale is not computed yet. Example: a 1000 px wide bitmap in a 500 px view
     * gives scaleX 2.0, so a touch at x=100 erases bitmap x=200.
     */
    private float scaleX = 0;
    private float scaleY = 0;

    /**
     * Creates a new signature view which tracks the finger and clears the areas
     * under its path.
     *
     * @param context used to configure this view
     */
    public SignatureView(Context context) {
        super(context);

        // configure the paint
        initPaint();
    }

    private void updateScale() {
        scaleX = (float) bitmap.getWidth() / getWidth();
        scaleY = (float) bitmap.getHeight() / getHeight();
    }

    private void initPaint() {
        // CLEAR sets drawn pixels to zero alpha, so the paint color has no effect.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0x00FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width is in bitmap pixels, because strokes go to the bitmap's canvas.
        paint.setStrokeWidth(60);
    }

    private void enableAlpha() {
        // Marks the buffer as having alpha so cleared pixels show through as transparent.
        bitmap.setHasAlpha(true);
    }

    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves under 4 px on both axes add nothing. Example: from (10,10) to (12,13) the last
        // point stays (10,10).
        if (dx >= 4 || dy >= 4) {
            // Using the last point as the control and the midpoint as the end gives a smooth
            // curve.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void endStroke() {
        // Reaches the last accepted point, commits the stroke to the bitmap, then resets so later
        // draws don't repeat it.
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, paint);
        path.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaleX == 0) {
            updateScale();
        }

        // Draws the unfinished path into the bitmap, not the view's canvas, so erasing shows while
        // the finger moves.
        this.canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // avoid parent notifications (so this view may draw)
        ViewParent parent = getParent();
        if (null != parent) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        float x = event.getX() * scaleX;
        float y = event.getY() * scaleY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events coming after the down.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        // The copy is mutable, so a Canvas can draw on it. The source is recycled below, so
        // callers must not use it afterwards.
        bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        enableAlpha();

        super.setImageBitmap(bitmap);
        this.canvas = new Canvas(bitmap);
        bmp.recycle();
    }
}
