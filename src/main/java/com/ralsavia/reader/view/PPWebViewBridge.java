package com.ralsavia.reader.view;

import com.ralsavia.reader.util.WebAssetResolver;

/**
 * Bridge for package protected members of {@link PPWebView}.
 */
public abstract class PPWebViewBridge {

    /**
     * Lets code outside the package set urlResolver, which PPWebView.loadUrl needs before any
     * load.
     */
    public static void setUrlResolver(PPWebView webView, WebAssetResolver resolver) {
        webView.urlResolver = resolver;
    }

}
