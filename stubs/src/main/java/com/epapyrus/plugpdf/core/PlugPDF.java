// Stand-in for the PlugPDF SDK (com.epapyrus.plugpdf), which no registry serves: the library's
// global settings. Documents are opened and read with Apache PDFBox (see PDFDocument). This
// stand-in has no licensing: init takes the key the app passes and neither checks nor stores it,
// so it throws none of the licence exceptions; nothing here unlocks anything.
package com.epapyrus.plugpdf.core;

import android.content.Context;
import android.graphics.Bitmap;

public final class PlugPDF {

    private PlugPDF() {
    }

    /** Names this stand-in rather than any release of the real SDK. */
    public static String getVersionName() {
        return "stand-in (PDFBox)";
    }

    /** Nothing to set up: the key is not looked at. A null context is still a caller error. */
    public static void init(Context context, String licenseKey) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    /** The stand-in never checks for updates, so there is nothing to switch. */
    public static void setUpdateCheckEnabled(boolean enabled) {
    }

    /** The stand-in has no native code whose crashes need a handler of their own. */
    public static void enableUncaughtExceptionHandler() {
    }

    /** The pixel format pages are drawn in. */
    public static Bitmap.Config bitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
