/*
 * Shows one page in a full-screen WebView with a close button, taking the URL and screen
 * orientation from the launching Intent built by createIntent, or from the saved instance state
 * after the activity is recreated. Every request the WebView makes goes through the asset loader
 * of resourceResolver, and the start URL is first passed through resolvePath. createIntent and
 * onSaveInstanceState write the same two keys that onCreate reads, so the keys must match in all
 * three places.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.util.WebAssetResolver;

import app.fenronor.view.HpubViewBridge;
import app.fenronor.view.ReaderIds;
import app.fenronor.view.ReaderLayouts;

/**
 * Activity that contains an android webview, with some normalizations in order to load it properly
 *
 */
public class HpubModalActivity extends FragmentActivity {

    /**
     * TAG for print
     */
    public static final String TAG = "HpubModalActivity";

    /**
     * The URL to load
     */
    private String modalUrl;
    /**
     * The requested orientation
     */
    private int orientation;
    /**
     * The webview which will load the page
     */
    private WebView webView;

    /**
     * Must be assigned, for example through HpubModalActivityInjector.setResourceResolver, before
     * onCreate loads the page. Both the first load and every intercepted request dereference it,
     * so a null value fails with a NullPointerException.
     */
    WebAssetResolver resourceResolver;


    /**
     * Initialization of webview
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HpubViewBridge.injectModalActivity(this);
        setContentView(ReaderLayouts.MODAL_LAYOUT);
        // Saved state takes priority over the Intent so that a recreated activity keeps its
        // values. A missing orientation key in saved state reads as 0, while the Intent falls back
        // to SCREEN_ORIENTATION_SENSOR.
        if (savedInstanceState != null) {
            modalUrl = savedInstanceState.getString("MODAL_INTENT_MODAL_URL");
            orientation = savedInstanceState.getInt("MODAL_INTENT_ORIENTATION");
        } else if (getIntent() != null) {
            modalUrl = getIntent().getStringExtra("MODAL_INTENT_MODAL_URL");
            orientation = getIntent().getIntExtra("MODAL_INTENT_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        setRequestedOrientation(orientation);
        Log.d(TAG, "url: " + modalUrl);

        findViewById(ReaderIds.CLOSE_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = findViewById(ReaderIds.WEB_VIEW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both overloads send the URL to the same asset loader. A null response lets the
                // WebView fetch the resource itself.
                return resourceResolver.getAssetLoader().shouldInterceptRequest(request.getUrl());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return resourceResolver.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }
        });

        webView.loadUrl(resourceResolver.resolvePath(modalUrl));
    }

    /**
     * Applies the requested orientation again
     */
    @Override
    public void onStop() {
        setRequestedOrientation(orientation);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MODAL_INTENT_MODAL_URL", modalUrl);
        outState.putInt("MODAL_INTENT_ORIENTATION", orientation);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history inside the WebView, and closes the activity
        // only when there is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Creates an Intent which will create a new HpubModalActivity
     *
     * @param packageContext Context of the source
     * @param url            The url to load
     * @param orientation    The orientation to use at the start
     * @return the intent
     */
    public static Intent createIntent(Context packageContext, String url, int orientation) {

        Intent intentToOpen = new Intent(packageContext, HpubModalActivity.class);
        intentToOpen.putExtra("MODAL_INTENT_MODAL_URL", url);
        intentToOpen.putExtra("MODAL_INTENT_ORIENTATION", orientation);
        return intentToOpen;
    }
}
