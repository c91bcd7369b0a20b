/*
 * Hides the web view behind a progress bar while a page loads, answers .jpg, .jpeg, .png and .webp
 * requests with bitmaps loaded by Glide and re-encoded, and routes clicked links. A link passes
 * through ParamsReplacer, then the link handler set by WebViewClientBinder. If the handler does
 * not take it, a non-http scheme is opened externally and an http or https link goes to the active
 * listener. onPageStarted clears the active listener and onPageFinished sets it back to the
 * constructor's listener, so during a load, http links fall through to the WebView.
 */
package app.fenronor.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import app.navigation.LinkHandler;
import logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HpubWebViewClient extends WebViewClient {

    /**
     * Creates the web view client.
     */
    public HpubWebViewClient(Context context, ProgressBar progressBar, WebView webView,
                             String url, UrlListener listener, String tag) {
        ReaderEventDispatcher.registerHpubWebViewClient(this);
        this.context = context;
        this.progressBar = progressBar;
        this.webView = webView;
        this.url = url;
        this.tag = tag;
        // The active listener stays null until the first onPageFinished copies this default into
        // it.
        defaultListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Until onPageFinished restores it, shouldOverrideUrlLoading finds no listener and returns
        // false for http links, so the WebView navigates itself.
        clearListener();
        setLoadingVisibility(View.VISIBLE, View.GONE);
        Logger.log(tag + " - onPageStarted() for url " + url + ", mUrl: " + this.url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // The root locale keeps case folding independent of the device language, so an address
            // ending in ".JPEG" still matches ".jpeg".
            String urlLowerCase = url.toLowerCase(Locale.ROOT);
            Bitmap bitmap;
            if (urlLowerCase.endsWith(".jpg") || urlLowerCase.endsWith(".jpeg")) {
                // get() blocks until Glide has the bitmap, and any failure is caught below; the
                // image reaches the page re-encoded by toStream, not byte for byte.
                bitmap = (Bitmap) ((RequestBuilder) Glide.with(view).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url).submit().get();
                return new WebResourceResponse("image/jpeg", "UTF-8", toStream(bitmap,
                        Bitmap.CompressFormat.JPEG
                ));
            }
            if (urlLowerCase.endsWith(".png")) {
                bitmap = (Bitmap) ((RequestBuilder) Glide.with(view).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url).submit().get();
                return new WebResourceResponse("image/png", "UTF-8", toStream(bitmap,
                        Bitmap.CompressFormat.PNG));
            }
            if (urlLowerCase.endsWith(".webp")) {
                bitmap = (Bitmap) ((RequestBuilder) Glide.with(view).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url).submit().get();
                return new WebResourceResponse("image/webp", "UTF-8", toStream(bitmap,
                        Bitmap.CompressFormat.WEBP));
            }
        } catch (Exception e) {
        }
        // Non image urls and failed image loads use the default handling.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String linkUrl) {
        linkUrl = ParamsReplacer.replace(linkUrl);
        Logger.log(tag + " - shouldOverrideUrlLoading() for url" + linkUrl + ", mUrl is " +
                        url
        );

        // The handler is consulted only when the context is a FragmentActivity and a handler was
        // set; if it returns false, the checks below still run.
        if (context instanceof FragmentActivity && linkHandler != null) {
            if (linkHandler.handleLink((FragmentActivity) context, linkUrl)) {
                return true;
            }
        }

        // A link whose scheme is not http or https, such as a "mailto:" link, is opened
        // externally; if no activity accepts it, false lets the WebView try it.
        if (!isHttpUrl(linkUrl)) {
            return openExternal(linkUrl);
        }

        // Returning true stops the WebView from navigating, so the listener alone decides what
        // happens to the link.
        if (hasListener()) {
            activeListener.handleUrl(linkUrl);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // From here on, http links go to the default listener until the next page starts.
        restoreListener();
        setLoadingVisibility(View.GONE, View.VISIBLE);
        Logger.log(tag + " - onPageFinished() for url " + url + ", mUrl: " + this.url);
    }

    private InputStream toStream(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 80 affects JPEG and WEBP only, since Android ignores it for PNG; the whole
        // encoded image is held in memory.
        bitmap.compress(format, 80, stream);
        byte[] bitmapBytes = stream.toByteArray();
        return new ByteArrayInputStream(bitmapBytes);
    }

    private boolean isHttpUrl(String linkUrl) {
        Uri uri = Uri.parse(linkUrl);
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return (scheme != null && (scheme.equalsIgnoreCase("HTTP")
                || scheme.equalsIgnoreCase("HTTPS")
        ));
    }

    private boolean hasListener() {
        return activeListener != null;
    }

    private void clearListener() {
        activeListener = null;
    }

    private void restoreListener() {
        activeListener = defaultListener;
    }

    private void setLoadingVisibility(int progressBarVisibility, int webViewVisibility) {
        if (progressBar != null) {
            progressBar.setVisibility(progressBarVisibility);
        }
        // Only the progress bar is null-checked, so the web view given to the constructor must not
        // be null.
        webView.setVisibility(webViewVisibility);
    }

    /**
     * Opens an external link if an intent is available to handle it.
     *
     * @param linkUrl The external link.
     */
    private boolean openExternal(String linkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(linkUrl));

        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // activity handles the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            String intentMessage = intent.toString();
            Logger.log("SPWebViewClient - No Intent available to handle action " +
                            intentMessage
            );
            return false;
        }
    }

    // The progress bar.
    private final ProgressBar progressBar;

    // The web view.
    private final WebView webView;

    // The context.
    private final Context context;

    // The URL.
    private final String url;

    // The tag.
    private final String tag;

    // The default listener.
    private UrlListener defaultListener = null;

    // The active listener.
    private UrlListener activeListener = null;

    // The link handler.
    LinkHandler linkHandler;

    /**
     * Receives http or https links clicked after a page has finished loading that the link handler
     * did not take.
     */
    public interface UrlListener {
        void handleUrl(String url);
    }
}
