package app.web;

import android.webkit.JavascriptInterface;

/**
 * JavaScript interface receiving custom events from web content.
 */
public interface EventBridge
{
    /**
     * Receives a custom event from page script as a string.
     */
    @JavascriptInterface
    void customEvent(String obj);
}
