/*
 * Serves a WebHeaderActivity. It shows the activity's progress bar while a page loads and hides it
 * on finish or error. After each page it runs an optional webview.js script from the home folder.
 * It also sends close, special and ppbt links away from the web view. The client registers itself
 * with ReaderEventDispatcher when constructed.
 */
package ui.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ralsavia.PPApplication;
import app.webview.WebHeaderActivity;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import java.io.File;

public class ActivityWebViewClient extends WebViewClient {

    private final WebHeaderActivity activity;

    public ActivityWebViewClient(WebHeaderActivity activity, WebView webView) {
        // Registration happens before the activity field is assigned, so the dispatcher receives
        // this client before it is fully set up.
        ReaderEventDispatcher.registerActivityWebViewClient(this);
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The activity may have no progress bar, so each visibility change is guarded.
        if (activity.getProgressBar() != null) {
            activity.getProgressBar().setVisibility(View.GONE);
        }
        // inject the custom JavaScript file, if present
        final String htmlCustomization = FileUtils.getHomeFolderPath() + "/webview.js";
        if (new File(htmlCustomization).exists()) {
            view.loadUrl("javascript:" + PPUtilities.readFileAsString(htmlCustomization, "UTF-8"));
        }
        // resumeTimers applies to all WebViews in the process, undoing any earlier pauseTimers
        // call.
        view.resumeTimers();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("ReaderApp", "PPWebActivity.onPageStarted - " + url);
        if (activity.getProgressBar() != null) {
            activity.getProgressBar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("ReaderApp", "PPWebActivity.GapViewClient.onReceivedError: Error code=" + errorCode + " Description=" + description + " URL=" + failingUrl);
        if (activity.getProgressBar() != null) {
            // Hiding the bar here is posted through runOnUiThread, unlike the direct visibility
            // changes in the other callbacks.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getProgressBar().setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = super.shouldInterceptRequest(view, url);
        Uri.parse(url);
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("ReaderApp", "PPWebActivity.shouldOverrideUrlLoading - " + url);
        if (url != null) {
            // The close URL is matched ignoring case and finishes the hosting activity.
            if ("ralsavia://close".equalsIgnoreCase(url)) {
                activity.finish();
            } else if (PPUtilities.isSpecialUrl(url) || url.contains("ppbt=")) {
                // Special URLs and any URL containing ppbt= are handed to the application's URL
                // handler instead of the web view.
                PPApplication.openUrl(activity, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true tells the web view the link was handled, so it does not load it.
            return true;
        } else {
            // A null URL is reported as not handled.
            return false;
        }
    }
}
