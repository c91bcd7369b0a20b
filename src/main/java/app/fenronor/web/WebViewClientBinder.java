package app.fenronor.web;

import app.navigation.LinkHandler;

public abstract class WebViewClientBinder {

    /**
     * Sets the hpub web view client link handler.
     *
     * @param webViewClient The hpub web view client.
     * @param linkHandler   The link handler.
     */
    public static void setLinkHandler(HpubWebViewClient webViewClient, LinkHandler linkHandler) {
        // Field is package-private, so this lets code in other packages set it; null disables link
        // handling.
        webViewClient.linkHandler = linkHandler;
    }
}
