package app.host;

import android.graphics.Bitmap;

/**
 * Result of capturing the reader's current page as a bitmap.
 */
public interface ScreenshotCallback {

    void onCaptured(Bitmap bitmap);

    void onFailure();
}
