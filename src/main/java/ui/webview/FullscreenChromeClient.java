/*
 * Swaps the web view for a page's fullscreen custom view inside a supplied FrameLayout and back,
 * hiding or showing an optional action bar, and logs console messages and JS prompts. customView
 * is the shared state: non-null means fullscreen is showing, so onShowCustomView ignores a second
 * request. onHideCustomView, exitFullscreenIfShowing and video completion all restore the normal
 * layout through one path. Without a container neither show nor hide does anything, and on phones
 * orientation is unlocked while fullscreen and forced to portrait on exit.
 */
package ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import logging.Logger;
import app.ralsavia.PPApplication;

import com.ralsavia.reader.util.PPUtilities;

public class FullscreenChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {

    private final WebView webView;
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private final String logTag;
    private ActionBar actionBar;

    public FullscreenChromeClient(Context context, WebView webView) {
        // The web view's toString is used as the log tag.
        this(webView, webView.toString());
    }

    /**
     * Constructors without a container leave fullscreenContainer null, so fullscreen requests are
     * ignored.
     */
    public FullscreenChromeClient(WebView webView, String logTag) {
        this.webView = webView;
        this.logTag = logTag;
    }

    public FullscreenChromeClient(WebView webView, FrameLayout fullscreenContainer, ActionBar actionBar, String logTag) {
        this(webView, logTag);
        this.fullscreenContainer = fullscreenContainer;
        this.actionBar = actionBar;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * Returns true only when a custom view was showing and has now been hidden.
     */
    public boolean exitFullscreenIfShowing() {
        if (isCustomViewShowing()) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty, full-size FrameLayout is returned, so no spinner is drawn while video loads.
        View spinner = new FrameLayout(webView.getContext());
        spinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return spinner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reached only for a VideoView registered in onShowCustomView; the player is stopped
        // before the fullscreen layout is taken down.
        mp.stop();
        onHideCustomView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.log(
                "PPChromeClient.onConsoleMessage [ConsoleMessage "
                        + logTag
                        + "] -- "
                        + consoleMessage.message()
                        + " -- From line "
                        + consoleMessage.lineNumber()
                        + " of "
                        + consoleMessage.sourceId()
                        + "\n  _"
        );
        // Returning true marks the message as handled, so WebView does not log it again itself.
        return true;
    }

    @Override
    public void onHideCustomView() {
        // Both the custom view and the container are needed; customViewCallback was stored
        // together with customView, so it is set whenever this block runs.
        if (!(customView == null || fullscreenContainer == null)) {
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            fullscreenContainer.setVisibility(View.GONE);
            // The page is told the custom view is gone only after it has been removed from the
            // container.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            if (actionBar != null) {
                actionBar.show();
            }
            // The cast assumes the web view was created with an Activity context.
            if (PPUtilities.getDisplayType(webView.getContext()) == PPApplication.DisplayType.DISPLAY_PHONE) {
                ((Activity) webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Clearing customView last marks fullscreen as ended and lets the next
            // onShowCustomView proceed.
            customView = null;
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.log("PPChromeClient.onJsPrompt - " + view.getOriginalUrl() + " -- " + message + "\n _");
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Logger.log("PPChromeClient.onConsoleMessage [m,ln,sid " + logTag + "] -- " + message + " -- From line " + lineNumber + " of " + sourceID + "\n  _");
        // The older three-argument console callback is logged with the same tag before the default
        // handling runs.
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (customView == null && fullscreenContainer != null) {
            this.customViewCallback = customViewCallback;
            fullscreenContainer.addView(view);
            customView = view;
            webView.setVisibility(View.GONE);
            fullscreenContainer.setVisibility(View.VISIBLE);
            // bringToFront makes the container draw above its sibling views while fullscreen.
            fullscreenContainer.bringToFront();
            if (actionBar != null) {
                actionBar.hide();
            }

            if (view instanceof ViewGroup) {
                // Only the focused direct child is checked, so a VideoView nested deeper gets no
                // completion listener.
                View potentialVideoView = ((ViewGroup) view).getFocusedChild();
                if (potentialVideoView instanceof VideoView) {
                    ((VideoView) potentialVideoView).setOnCompletionListener(this);
                }
            }

            // SENSOR lets the phone rotate freely, for example into landscape, until
            // onHideCustomView restores portrait.
            if (PPUtilities.getDisplayType(webView.getContext()) == PPApplication.DisplayType.DISPLAY_PHONE) {
                ((Activity) webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
