/*
 * Fills the package-private fields of a ReaderWebViewClient that its request interception and link
 * routing read; each setter replaces any earlier value.
 */
package app.reader.base;

import com.ralsavia.reader.util.WebAssetResolver;

import app.navigation.LinkHandler;

public abstract class WebViewClientBinder {
    public static void setResourceProvider(
            ReaderWebViewClient webViewClient, WebAssetResolver resourceProvider) {
        webViewClient.resourceProvider = resourceProvider;
    }

    public static void setLinkHandler(
            ReaderWebViewClient webViewClient, LinkHandler handler) {
        webViewClient.navigationHandler = handler;
    }
}
