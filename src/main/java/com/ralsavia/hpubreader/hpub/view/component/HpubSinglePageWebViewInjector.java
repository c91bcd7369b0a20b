package com.ralsavia.hpubreader.hpub.view.component;

import com.ralsavia.reader.util.WebAssetResolver;

/**
 * Class used to perform an injection on a WebView
 *
 */
public abstract class HpubSinglePageWebViewInjector {

    /**
     * Sets the resource resolver of the web view
     *
     * @param target HpubSinglePageWebView to Inject
     */
    public static void setResourceResolver(HpubSinglePageWebView target, WebAssetResolver contentsResolver) {
        target.resourceResolver = contentsResolver;
    }
}
