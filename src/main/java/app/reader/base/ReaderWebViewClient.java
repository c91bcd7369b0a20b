/*
 * Routes a WebView's resource loads and link clicks for the reader. Every resource request is
 * answered by the asset loader from the WebAssetResolver. A link click goes first to the
 * LinkHandler, then navigation schemes go to the UrlActionListener, then PDF paths go to the PDF
 * activity, and anything left loads in the WebView. Both fields are filled in by
 * WebViewClientBinder and must be set before the first page loads.
 */
package app.reader.base;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.util.WebAssetResolver;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.net.URI;
import java.net.URISyntaxException;

import app.navigation.LinkHandler;

public abstract class ReaderWebViewClient extends WebViewClient {

    private Context context;
    private FragmentActivity activity;
    private UrlActionListener listener;

    WebAssetResolver resourceProvider;
    LinkHandler navigationHandler;

    public ReaderWebViewClient(FragmentActivity activity, UrlActionListener listener,
                               Context context) {
        ReaderEventBus.registerClient(this);
        this.activity = activity;
        this.listener = listener;
        this.context = context;
    }

    private boolean isNavigationScheme(String url) {
        // A case-sensitive prefix check on the raw string, so only lowercase navto: and goto:
        // match.
        return url.startsWith("navto:") || url.startsWith("goto:");
    }

    private boolean isPdfUrl(String url) {
        return url.endsWith(".pdf");
    }

    /**
     * Passes only the URI path, so host and query are dropped; returning true stops the WebView
     * from loading the URL itself.
     */
    protected boolean openPdf(WebView view, URI url) {
        PPSimplePDFActivity.launch(context, url.getPath());
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        return resourceProvider.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (navigationHandler.handleLink(activity, url)) {
            return true;
        }

        if (isNavigationScheme(url)) {
            // These links are passed on with closePopup false and dismissReadMenu true.
            this.listener.onNavigate(url, false, true);
            return true;
        }

        URI imageURI;
        try {
            // A URL that cannot be parsed is only logged and is then loaded normally. A URI with
            // no path is not treated as a PDF.
            imageURI = new URI(url);

            // Only the path is tested, so a query string after ".pdf" still counts as a PDF; the
            // suffix match is case-sensitive.
            if (imageURI.getPath() != null && isPdfUrl(imageURI.getPath())) {
                return openPdf(view, imageURI);
            }
        } catch(URISyntaxException e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return resourceProvider.getAssetLoader().shouldInterceptRequest(request.getUrl());
    }
}
