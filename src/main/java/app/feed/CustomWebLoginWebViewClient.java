package app.feed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.reader.view.PPWebView;

import app.config2.AppConfiguration;

/**
 * Web client of the custom web login: shows the progress while a page loads, enables the back
 * and forward arrows as the history allows, and hands the one-time code the login page redirects
 * with (a {@code code} query parameter) to the login fragment instead of loading it.
 */
public class CustomWebLoginWebViewClient extends WebViewClient {

    static final String CODE_PARAMETER = "code";

    private final FragmentActivity activity;
    private final PPWebView webView;
    private final String loginUrl;
    private final View progress;
    private final ImageView back;
    private final ImageView forward;
    private final String endpoint;
    private final AppConfiguration configuration;
    private final SSOLoginFragment fragment;

    public CustomWebLoginWebViewClient(FragmentActivity activity, PPWebView webView, String loginUrl, View progress,
                                       ImageView back, ImageView forward, String endpoint,
                                       AppConfiguration configuration, SSOLoginFragment fragment) {
        this.activity = activity;
        this.webView = webView;
        this.loginUrl = loginUrl;
        this.progress = progress;
        this.back = back;
        this.forward = forward;
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url != null && handleUrl(Uri.parse(url));
    }

    /** A redirect carrying the one-time code ends the web login. */
    private boolean handleUrl(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        String code = uri.getQueryParameter(CODE_PARAMETER);
        if (code == null || code.isEmpty() || isLoginPage(uri)) {
            return false;
        }
        if (fragment != null && fragment.isAdded()) {
            fragment.submitOtpToken(code);
        }
        return true;
    }

    private boolean isLoginPage(Uri uri) {
        if (loginUrl == null || loginUrl.isEmpty()) {
            return false;
        }
        Uri login = Uri.parse(loginUrl);
        return login.getHost() != null && login.getHost().equals(uri.getHost())
                && login.getPath() != null && login.getPath().equals(uri.getPath());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        updateNavigation(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        updateNavigation(view);
    }

    private void updateNavigation(WebView view) {
        if (back != null) {
            back.setEnabled(view.canGoBack());
            back.setAlpha(view.canGoBack() ? 1f : 0.4f);
        }
        if (forward != null) {
            forward.setEnabled(view.canGoForward());
            forward.setAlpha(view.canGoForward() ? 1f : 0.4f);
        }
    }
}
