package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * Makes a faded copy of a bitmap and hands it to the listener. The opacity value (0 to 255) is how
 * much is taken away: 0 keeps the bitmap as it is, 255 makes it fully transparent.
 */
public class OpacityBitmapTransform {

    /**
     * Receives the transformed bitmap.
     */
    public interface OpacityListener {
        void setBitmap(@NonNull Bitmap bitmap);
    }

    private final Bitmap source;
    private final OpacityListener listener;

    public OpacityBitmapTransform(Bitmap source, OpacityListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void apply(int opacity) {
        int fade = Math.max(0, Math.min(255, opacity));
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(255 - fade);
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        listener.setBitmap(result);
    }
}
