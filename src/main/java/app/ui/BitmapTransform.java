package app.ui;

import android.graphics.Bitmap;

/**
 * A transformation applied to a bitmap, giving a new bitmap.
 */
public interface BitmapTransform {
    Bitmap transform(Bitmap source);
}
