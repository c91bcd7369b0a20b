package com.ralsavia.folioreader.view;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Script interface of a folio web page: after each load the page's script reports the size of
 * its content against the size the page view scaled it to.
 */
public class PageBridge {

    private static final String INTERFACE_NAME = "FolioPage";

    private final PageWebView pageView;

    public PageBridge(PageWebView pageView) {
        this.pageView = pageView;
    }

    /** The name the bridge is known by in page scripts. */
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    /** A javascript: URL that reports the content size of the loaded page to this bridge. */
    public String getScript() {
        return "javascript:(function(){"
                + "if(window." + INTERFACE_NAME + "){"
                + "var e=document.documentElement;"
                + INTERFACE_NAME + ".onContentSize(e.scrollWidth,e.scrollHeight);"
                + "}})()";
    }

    /** Called from the page script, on a background thread. */
    @JavascriptInterface
    public void onContentSize(int width, int height) {
        Log.d("ReaderApp", "PageBridge.onContentSize - " + width + "x" + height + " for "
                + pageView.getScaledWidth() + "x" + pageView.getScaledHeight());
    }
}
