/*
 * Declares a source of a WebViewAssetLoader together with a mapping from URL paths to resolved
 * paths.
 */
package com.ralsavia.reader.util;

import androidx.webkit.WebViewAssetLoader;

public interface WebAssetResolver {

    WebViewAssetLoader getAssetLoader();
    String resolvePath(String urlPath);

}
