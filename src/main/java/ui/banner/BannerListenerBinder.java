/*
 * Assigns a banner's package-private listener field from code outside the banner view.
 */
package ui.banner;

import app.view.ReaderActions;

public abstract class BannerListenerBinder {
    public static void bindListener(BannerWebView banner, ReaderActions listener) {
        banner.listener = listener;
    }
}
