package app.host;

import android.net.Uri;

/**
 * The theme colours (primary and secondary background, tint), plus listeners told when one is set.
 */
public interface Viewer {

    int getAccentColor();
    int getSecondaryBackgroundColor();
    int getTintColor();
    void setTintColor(int color);
    int getPrimaryBackgroundColor();
    void setPrimaryBackgroundColor(int color);
    int getTextColor();
    void setSecondaryBackgroundColor(int color);
    int getPrimaryBackgroundColorForUri(Uri uri);

    /** The tint colour (ARGB) that icons drawn over the viewer use. */
    int getThemeColor();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {

        /**
         * Each callback receives the new colour.
         */
        void onPrimaryBackgroundColorChanged(int color);
        void onTintColorChanged(int color);
        void onSecondaryBackgroundColorChanged(int color);
    }
}
