/*
 * Each banner applies its settings and then decides, once during construction, whether to load its
 * URL. Online, it records the URL under its cacheId in shared preferences and loads it. Offline,
 * it loads only if the stored URL for that id matches exactly. Link clicks and focus changes are
 * forwarded to the ReaderActions listener, which is called without a null check and so must be set
 * before either event can occur.
 */
package ui.banner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.home2.NavigationHub;
import app.fenronor.web.HpubWebViewClient;
import app.telemetry.StringUtils;
import app.view.ReaderActions;

import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.util.ParamsReplacer;

import java.io.File;

/**
 * Web view showing one cydenex banner; a page is loaded only when the network is available or
 * this slot's URL was already cached.
 */
public class BannerWebView extends WebView {

    /**
     * Holds the URL after ParamsReplacer processing; cache comparisons and loads all use this
     * processed value.
     */
    private String url = "";

    /**
     * Key of this banner's slot in the cached-URL preferences; the two-argument constructor uses
     * slot 0.
     */
    private int cacheId = 0;

    /**
     * Package-private so BannerListenerBinder can assign it after construction.
     */
    ReaderActions listener;

    private class BannerLinkHandler implements HpubWebViewClient.UrlListener {

        final private Context context;

        @Override
        public void handleUrl(String url) {
            // The listener is notified first, then the URL is also opened in an external app
            // through an ACTION_VIEW intent.
            listener.openArticle("cydenexBanner", url);
            openInBrowser(url);
        }

        private BannerLinkHandler(Context context) {
            this.context = context;
        }

        private void openInBrowser(String url) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        }

    }

    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        // Default cache mode, replaced below when the cache directory is available and the
        // network is reachable.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        // The directory under the app's files folder only gates the settings below: file access
        // and network-first caching are enabled only when it exists or can be created.
        final File cache = new File(getContext().getFilesDir().getAbsolutePath() + "/CydenexBannersPagerAdapter/cachedUrls/");
        // True when the directory already exists or mkdirs succeeds; offline loads keep
        // cache-first mode.
        if (cache.exists() || cache.mkdirs()) {
            getSettings().setAllowFileAccess(true);
            if (isNetworkAvailable()) {
                getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        }
    }

    private void init() {
        NavigationHub.routeBannerWebView(this);
        configureSettings();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final boolean isOnline = isNetworkAvailable();
        final boolean isUrlCached = isUrlCached(cacheId, url);
        // Online loads refresh the cached URL for this slot, offline loads need an exact match.
        if (isOnline || isUrlCached) {
            if (isOnline) {
                // Overwriting means each slot remembers only its latest URL. If slot 2 stored A
                // and loads B online, a later offline load of A finds B and shows the empty page.
                cacheUrl(cacheId, url);
            }
            // The link client and focus listener are attached only on this branch, so the empty
            // offline page has neither link handling nor focus tracking.
            setWebViewClient(new HpubWebViewClient(getContext(), null, this, url, new BannerLinkHandler(getContext()), "CydenexBannerWebView"));
            setupFocusListener();
            loadUrl(url);
        } else {
            // load empty layout when offline and the url is not cached
            loadUrl("");
        }
    }

    public BannerWebView(Context context, String url) {
        this(context, url, 0);
    }

    public BannerWebView(Context context, String url, int cacheId) {
        super(context);
        this.url = ParamsReplacer.replace(url);
        this.cacheId = cacheId;
        // init runs inside the constructor, before BannerListenerBinder can set the listener; the
        // listener is first used only by later link or focus events.
        init();
    }

    private boolean isNetworkAvailable() {
        return new HttpHelper().isNetworkAvailable(getContext());
    }

    private boolean isUrlCached(int id, String url) {
        final SharedPreferences preferences = getContext().getSharedPreferences("CydenexBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        final String cachedUrl = preferences.getString(String.valueOf(id), null);
        // A missing or empty stored value counts as not cached.
        return !StringUtils.isEmpty(cachedUrl) && cachedUrl.equals(url);
    }

    /**
     * Gaining focus reports trackPlaylist and losing it reports showHint, both with the banner's
     * processed URL.
     */
    private void trackFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            listener.trackPlaylist("cydenexBanner", url);
        } else {
            listener.showHint("cydenexBanner", url);
        }
    }

    private void cacheUrl(int id, String url) {
        final SharedPreferences preferences = getContext().getSharedPreferences("CydenexBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(String.valueOf(id), url);
        // apply writes the preference asynchronously, while the in-memory value is visible at once
        // to the next isUrlCached call.
        editor.apply();
    }

    private void setupFocusListener() {
        final BannerWebView banner = this;
        setOnFocusChangeListener((v, hasFocus) -> banner.trackFocus(v, hasFocus));
    }
}
