/*
 * Fragment that shows a web page in a WebView and decides whether links open in the browser or in
 * the same view. onCreateView binds the views, routes the fragment through NavigationHub, reads
 * the navigation mode from the URL, configures the WebView and loads the page, then broadcasts
 * hide-progress and tracks a page view. onJsonReceived shares loadUrl, so a command_url replaces
 * the page unless it equals the current one. A local receiver registered in onResume pauses or
 * resumes the WebView when the first level becomes hidden or visible.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.home2.JsonCallback;
import app.home2.NavigationHub;
import app.fenronor.web.HpubWebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.reader.util.ParamsReplacer;
import com.tecnichenuove.elettro.R;

import logging.Logger;

import org.json.JSONObject;

public class WebContentLiveFragment extends BaseFragment implements JsonCallback {

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;


    /**
     * Last URL given to the WebView after parameter replacement. loadUrl and handleUrl both
     * compare against it.
     */
    private String currentUrl;
    /**
     * Starts true and only parseNavigationMode changes it, setting it to false; nothing in this
     * class sets it back to true.
     */
    private boolean externalNavigation = true;
    private Unbinder unbinder;

    /**
     * Created afresh in each loadUrl and passed to the HpubWebViewClient, which reports URLs to
     * handleUrl.
     */
    private class UrlOverrideListener implements HpubWebViewClient.UrlListener {

        private final Context context;

        private UrlOverrideListener(Context context) {
            this.context = context;
        }

        /**
         * Sent through LocalBroadcastManager, so only receivers registered with it in this process
         * get the url and ppbt extras.
         */
        private void broadcastUrl(final String url, final String ppbt){
            Intent broadcastIntent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
            broadcastIntent.putExtra("url", url);
            broadcastIntent.putExtra("ppbt", ppbt);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }

        // Links leave to the browser unless the page asked for self navigation
        @Override
        public void handleUrl(String url) {
            if (externalNavigation) {
                // The current page and about:blank are not broadcast, so neither of them is sent
                // to the browser.
                if (!url.equals(currentUrl) && !url.equals("about:blank")) {
                    broadcastUrl(url, "browser");
                    Logger.debug("WebContentLiveFragment - shouldOverrideUrlLoading() called ppbt_browser for url " + url);
                }
            } else {
                mWebView.loadUrl(url);
                Logger.debug("WebContentLiveFragment - shouldOverrideUrlLoading() open internal url " + url);
            }
        }
    }

    private BroadcastReceiver visibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as hidden, which pauses the WebView.
            boolean visible = intent.getBooleanExtra("SPActivityLevelHandlerHelper.first.level.visibility.status", false);
            if (visible) {
                mWebView.onResume();
                mWebView.resumeTimers();
            } else {
                mWebView.onPause();
                mWebView.pauseTimers();
            }
        }
    };

    /**
     * Broadcasts without extras; whichever receiver listens for this action hides the progress
     * indicator.
     */
    private void sendHideProgress(){
        Intent visibilityIntent = new Intent("PPNativeHomeActivity.hideProgress");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(visibilityIntent);
    }

    public static WebContentLiveFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("arg_key_url", url);
        WebContentLiveFragment webContentLiveFragment = new WebContentLiveFragment();
        webContentLiveFragment.setArguments(args);
        return webContentLiveFragment;
    }

    /**
     * A plain substring check, so the marker anywhere in the URL, for example a query ending in
     * ?ppnavigation=self, switches links to in-place loading. A null URL throws
     * NullPointerException here.
     */
    private void parseNavigationMode(String url){
        if (url.contains("ppnavigation=self")) {
            externalNavigation = false;
        }
    }

    private void configureWebView(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * getActivity is not checked, so this needs the fragment attached, as it is during
     * onCreateView.
     */
    private void adjustSoftInput(){
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Ignores null and any URL equal to currentUrl. Otherwise it builds a new client for the new
     * current URL before loading. Example: loadUrl(A) twice loads A once. A JSON object without
     * command_url gives an empty string from optString, which is not null and so passes the check.
     */
    public void loadUrl(String url) {
        if(url != null && !url.equals(currentUrl)) {
            currentUrl = ParamsReplacer.replace(url);
            mWebView.setWebViewClient(new HpubWebViewClient(getContext(), mProgressBar, mWebView, currentUrl, new UrlOverrideListener(getContext()), "WebContentLiveFragment"));
            mWebView.loadUrl(currentUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        String url = getArguments().getString("arg_key_url");
        View rootView = inflater.inflate(R.layout.fragment_webcontent, container, false);
        // Binding fills mWebView and mProgressBar, which every later step in this method uses.
        unbinder = ButterKnife.bind(this, rootView);

        // Routing must come first so that analytics is available for the logError call below.
        NavigationHub.routeWebContentLive(WebContentLiveFragment.this);

        // The mode is read before the first load so that the page's links already follow it.
        parseNavigationMode(url);
        configureWebView();
        loadUrl(url);
        adjustSoftInput();
        sendHideProgress();
        analytics.trackPageView("webContent","","webContent");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls mWebView. Any visibility broadcast still queued after this line would
        // dereference null. If onCreateView never ran, unbinder is null and there is nothing to
        // unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        FragmentActivity activity = getActivity();
        if(activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(visibilityReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
       super.onPause();
       // pauseTimers acts on all WebViews in the app, not only this one, and onResume undoes it.
       mWebView.onPause();
       mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity != null) {
            // The receiver is registered on each resume and unregistered in onDestroy.
            LocalBroadcastManager.getInstance(activity).registerReceiver(visibilityReceiver, new IntentFilter("SPActivityLevelHandlerHelper.first.level.visibility"));
        }
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onJsonReceived(JSONObject json) {
        loadUrl(json.optString("command_url"));
    }
}
