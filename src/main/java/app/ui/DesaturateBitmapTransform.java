package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * Makes a grayscale copy of a bitmap and hands it to the listener; the source bitmap is left
 * unchanged.
 */
public class DesaturateBitmapTransform {

    /**
     * Receives the transformed bitmap.
     */
    public interface DesaturateListener {
        void setBitmap(@NonNull Bitmap bitmap);
    }

    private final Bitmap source;
    private final DesaturateListener listener;

    public DesaturateBitmapTransform(Bitmap source, DesaturateListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void apply() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        listener.setBitmap(result);
    }
}
