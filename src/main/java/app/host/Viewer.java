package app.host;

import android.net.Uri;

/**
 * A paged document view with page, zoom and rotation state, plus page event listeners.
 */
public interface Viewer {

    int getState();
    int getSecondaryBackgroundColor();
    int getTintColor();
    void setPage(int page);
    int getPrimaryBackgroundColor();
    void setZoom(int zoom);
    int getRotation();
    void setRotation(int rotation);
    int getIndexForUri(Uri uri);

    /** The tint colour (ARGB) that icons drawn over the viewer use. */
    int getThemeColor();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {

        /**
         * Each callback receives a page index.
         */
        void onPageLoaded(int i);
        void onPageError(int i);
        void onPageChanged(int i);
    }
}
