package com.ralsavia.reader.util;

import android.os.Build;

/**
 * Checks of the running Android version against the features the app uses.
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /** Window.setStatusBarColor exists from Lollipop (API 21) on. */
    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
