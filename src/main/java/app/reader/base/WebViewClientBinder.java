package app.reader.base;

import com.ralsavia.reader.util.WebAssetResolver;

import navigation.NavigationHandler;

/**
 * Sets the package-private fields of ReaderWebViewClient from outside its constructor.
 */
public abstract class WebViewClientBinder {
    public static void setResourceProvider(
            ReaderWebViewClient webViewClient, WebAssetResolver resourceProvider) {
        webViewClient.resourceProvider = resourceProvider;
    }

    public static void setLinkHandler(
            ReaderWebViewClient webViewClient, NavigationHandler handler) {
        webViewClient.navigationHandler = handler;
    }
}
