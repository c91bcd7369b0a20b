/*
 * Logs page events under a tag and, in shouldOverrideUrlLoading, decides in a fixed order what
 * each link does. Close URLs finish the activity or tear down the web view. Special and ppbt links
 * go to the app's URL handler, shareToNative links open the system share chooser, and URLs without
 * an HTTP or HTTPS scheme go to an external app. Only HTTP and HTTPS links and null URLs fall
 * through to the default handling. Teardown runs destroyTask, which the second constructor can
 * replace.
 */
package ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.player.ClientCallback;
import app.player.DefaultClient;
import app.config.StringResources;
import logging.Logger;
import app.ralsavia.PPApplication;
import app.telemetry.StringUtils;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import java.io.File;
import java.util.List;

public class NavigationWebViewClient extends WebViewClient {

    /**
     * The default teardown pauses the web view, blanks its page and detaches it from its parent.
     * It reads the webView field, which the constructor assigns before any teardown can be posted.
     */
    private Runnable destroyTask = new Runnable() {
        @Override
        public void run() {
            webView.onPause();
            webView.loadUrl("about:blank");
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
        }
    };

    protected final Activity activity;
    private final ClientCallback listener;
    private final WebView webView;
    private final String tag;
    private final boolean finishOnClose;

    public NavigationWebViewClient(Activity activity, ClientCallback listener, WebView webView, String tag, boolean finishOnClose) {
        ReaderEventDispatcher.registerNavigationWebViewClient(this);
        this.activity = activity;
        this.listener = listener;
        this.webView = webView;
        // A null or empty tag falls back to the web view's toString, so log lines still tell
        // instances apart.
        this.tag = StringUtils.isEmpty(tag) ? webView.toString() : tag;
        this.finishOnClose = finishOnClose;
    }

    public NavigationWebViewClient(Activity activity, ClientCallback listener, WebView webView, String tag, boolean finishOnClose, Runnable destroyTask) {
        this(activity, listener, webView, tag, finishOnClose);
        // Replaces the default teardown after the field initializer has run.
        this.destroyTask = destroyTask;
    }

    private boolean isCloseUrl(String url) {
        boolean result = "ralsavia://close".equalsIgnoreCase(url);
        Uri uri = Uri.parse(url);
        if (!result && uri.isHierarchical()) {
            List<String> segments = uri.getPathSegments();
            // With fewer than three segments, the result of the direct comparison is returned
            // unchanged.
            if (segments.size() >= 3) {
                String command = segments.get(0);
                String value = segments.get(1);
                if ("openUrl".equalsIgnoreCase(command)) {
                    return "ralsavia://close".equalsIgnoreCase(value);
                }
            }
        }
        return result;
    }

    private boolean isExternalUrl(String url) {
        final Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        final String scheme = uri.getScheme();
        // The scheme comparison ignores case, and a URL with no scheme is not counted as HTTP or
        // HTTPS.
        return scheme != null && (scheme.equalsIgnoreCase("HTTP") || scheme.equalsIgnoreCase("HTTPS"));
    }

    private void scheduleDestroy() {
        // Posting to the web view's queue runs the teardown after the current callback returns,
        // rather than while the web view is still dispatching the navigation.
        webView.post(destroyTask);
    }

    private void shareText(String title, String content) {
        // Nothing is shared when the content is null or empty; a null title makes the subject
        // repeat the content.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title == null ? content : title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);

        activity.startActivity(
                Intent.createChooser(sendIntent, activity.getString(StringResources.shareChooserTitle))
        );
    }

    private boolean openExternal(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Checking resolveActivity first avoids starting an intent no app can handle; in that case
        // only a log line is written.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Logger.log("SPWebViewClient - No Intent available to handle action " + intent.toString());
        }
        // Returns true either way, so the web view never loads this URL itself.
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.log("PPFragmentWebViewClient.onLoadResource - [" + tag + "] " + url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log("PPFragmentWebViewClient.onPageFinished - [" + tag + "] Finished page loading: " + url);
        final String htmlCustomization = FileUtils.getHomeFolderPath() + "/webview.js";
        if (new File(htmlCustomization).exists()) {
            // The same optional webview.js injection runs after every finished page, before the
            // default handling.
            view.loadUrl("javascript:" + PPUtilities.readFileAsString(htmlCustomization, "UTF-8"));
        }
        super.onPageFinished(view, url);
        view.resumeTimers();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log("PPFragmentWebViewClient.onPageStarted - [" + tag + "] Started page loading: " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.log("PPFragmentWebViewClient.onReceivedError: [" + tag + "] Error code=" + errorCode + " Description=" + description + " URL=" + failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("PPFragmentWebViewClient.shouldOverrideUrlLoading - [" + tag + "] " + url);
        if (url != null) {
            if (isCloseUrl(url)) {
                // Only an activity set to finish on close is finished; otherwise the web view is
                // torn down in place and the activity stays.
                if (finishOnClose && activity != null) {
                    activity.finish();
                } else {
                    scheduleDestroy();
                }
                return true;
            }

            if (PPUtilities.isSpecialUrl(url) || url.contains("ppbt=")) {
                if (listener != null) {
                    // The listener registers a new DefaultClient wrapping itself before the URL is
                    // opened.
                    listener.register(new DefaultClient(listener));
                }
                if (activity != null) {
                    PPApplication.openUrl(activity, url);
                }

                return true;
            }

            // Matches shareToNative anywhere in the URL and reads its title and url query
            // parameters. For example, ...shareToNative?title=T&url=U shares U with the subject T.
            if (url.contains("shareToNative")) {
                String title = PPUtilities.getQueryParameter2(url, "title");
                String shareUrl = PPUtilities.getQueryParameter2(url, "url");
                shareText(title, shareUrl);
                return true;
            }

            // isExternalUrl is true only for HTTP and HTTPS, so this branch sends other schemes,
            // such as mailto, to an external app.
            if (!isExternalUrl(url)) {
                return openExternal(view, url);
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
