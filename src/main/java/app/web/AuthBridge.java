package app.web;

import android.webkit.JavascriptInterface;

/**
 * JavaScript interface receiving login and registration callbacks from web content.
 */
public interface AuthBridge
{
    /**
     * Each method is callable from page script; payloads arrive as strings.
     */
    @JavascriptInterface
    void loginSuccess(String obj);

    @JavascriptInterface
    void registerSuccess(String obj);

    @JavascriptInterface
    void socialLogin(String obj);

    @JavascriptInterface
    void error(String obj);

    /**
     * Called when the user cancels the flow.
     */
    @JavascriptInterface
    void cancel();
}
