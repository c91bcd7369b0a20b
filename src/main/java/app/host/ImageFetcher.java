/*
 * Callback-based contract for fetching images: one call saves an image from a URL and reports its
 * local path, and the other delivers a decoded bitmap or a failure.
 */
package app.host;

import android.graphics.Bitmap;

public interface ImageFetcher {

    interface DownloadCallback {

        void onSaved(String url, String path);
    }

    interface BitmapCallback {

        void onFailed();

        void onLoaded(Bitmap bitmap);
    }

    void loadImage(String url, DownloadCallback callback);

    void requestBitmap(String url, String filePath, int targetWidth, BitmapCallback callback);
}
