package app.core;

import android.content.res.Resources;

/**
 * Screen unit conversions for the page strips and thumbnail grids.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Converts density-independent pixels to whole screen pixels, rounding to nearest. */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
