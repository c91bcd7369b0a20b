package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.config2.AppConfiguration;

/**
 * Banner strip above the newsstand of templates 4 and 5. It shows the page at the configured
 * banner URL and stays hidden while there is none or the page fails to load.
 */
public class CydenexBannersContainer extends FrameLayout {

    private WebView bannerView;
    private String loadedUrl;

    public CydenexBannersContainer(Context context) {
        super(context);
    }

    public CydenexBannersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the banner named by the configuration; a URL already shown is not loaded again.
     */
    public void load(AppConfiguration configuration) {
        String url = configuration != null ? configuration.getBannerUrl() : null;
        if (TextUtils.isEmpty(url)) {
            loadedUrl = null;
            setVisibility(View.GONE);
            return;
        }
        if (url.equals(loadedUrl)) {
            return;
        }
        loadedUrl = url;
        if (bannerView == null) {
            bannerView = new WebView(getContext());
            bannerView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (request == null || request.isForMainFrame()) {
                        loadedUrl = null;
                        setVisibility(View.GONE);
                    }
                }
            });
            addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(View.VISIBLE);
        bannerView.loadUrl(url);
    }
}
