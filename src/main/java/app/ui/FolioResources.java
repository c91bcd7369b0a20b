package app.ui;

import android.graphics.Bitmap;

/**
 * Stores bitmap assets
 */
public interface FolioResources {

    /**
     * Remove a referenced bitmap
     */
    void removeBitmap(String assetPath);

    /**
     * Store a bitmap under a reference string
     */
    void storeBitmap(String assetPath, Bitmap bitmap);

    /**
     * Retrieve a bitmap based on a given reference string
     */
    Bitmap fetchBitmap(String assetPath);
}
