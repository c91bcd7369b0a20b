package com.ralsavia.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ui.AdWebViewClient;
import app.view.ReaderActions;

import com.ralsavia.reader.util.ReaderEventDispatcher;

/**
 * Web view of an interstitial ad. It loads the ad page at the ad's size, shows the progress bar
 * while loading and, once the page is loaded, failed or timed out, hides the progress bar and
 * shows the close button so the reader is never stuck behind the ad.
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class PPAdView extends WebView {

    /** The ad type reported to the tracker with the links opened from the ad. */
    private static final String TYPE = "interstitial";

    // Package-private so PPAdViewBridge can set it.
    ReaderActions tracker;

    private ProgressBar progressBar;
    private ImageView closeImage;

    public PPAdView(Context context) {
        super(context);
        initAdView();
    }

    public PPAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdView();
    }

    private void initAdView() {
        ReaderEventDispatcher.registerAdView(this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setWebViewClient(new AdWebViewClient(this));
    }

    /**
     * Sizes the view to width x height pixels (0 or less keeps the layout size) and starts loading
     * url; progressBar is shown until the page is done, closeImage (may be null) after.
     */
    public void load(String url, int width, int height, ProgressBar progressBar, ImageView closeImage) {
        this.progressBar = progressBar;
        this.closeImage = closeImage;
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                setLayoutParams(params);
            }
        }
        setProgressVisible(true);
        setCloseVisible(false);
        loadUrl(url);
    }

    public String getType() {
        return TYPE;
    }

    public void onPageLoaded(String url) {
        finishLoading();
    }

    /** Called from the client's timer thread when the page took too long. */
    public void onLoadTimeout() {
        post(new Runnable() {
            @Override
            public void run() {
                finishLoading();
            }
        });
    }

    public void onLoadError(int errorCode, String description, String failingUrl) {
        finishLoading();
    }

    private void finishLoading() {
        setProgressVisible(false);
        setCloseVisible(true);
    }

    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setCloseVisible(boolean visible) {
        if (closeImage != null) {
            closeImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
