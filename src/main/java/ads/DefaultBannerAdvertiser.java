package ads;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.advertising.BannerAdvertiser;
import app.advertising.BannerSettings;

/**
 * Shows the configured banner url in a web view at the bottom of the reader's banner container,
 * sized and padded from the url's parameters, and reloads it every "refresh" seconds while the
 * activity is resumed. A url that is not http(s) shows nothing.
 */
public class DefaultBannerAdvertiser implements BannerAdvertiser {

    private static final String TAG = "ReaderApp";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private WebView bannerView;
    private String bannerUrl;
    private long refreshMillis;
    private boolean paused;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (bannerView != null && !paused) {
                bannerView.loadUrl(bannerUrl);
                scheduleRefresh();
            }
        }
    };

    @Override
    public void showBanner(Activity context, RelativeLayout container, String platform, int version, BannerSettings settings) {
        // The settings were parsed from the banner url; the int argument is the fallback padding.
        int padding = settings.getPadding() > 0 ? settings.getPadding() : version;
        showBannerAt(context, container, platform, settings.getWidth(), settings.getHeight(), padding, version,
                settings.getRefreshRate(), settings.getInterval(), settings.getBackgroundColor(),
                settings.getBackgroundVerticalPadding());
    }

    @Override
    public void showBannerAt(Activity context, RelativeLayout container, String bannerUrl, int maxWidth, int top, int bottom, int horizontal, int vertical, int device, String osName, int version) {
        // Arguments as the reader passes them: width, height, padding, fallback padding,
        // refresh seconds, interval, background colour and background vertical padding.
        if (context == null || container == null || bannerUrl == null || maxWidth <= 0 || top <= 0) {
            return;
        }
        String scheme = Uri.parse(bannerUrl).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            Log.w(TAG, "DefaultBannerAdvertiser - unsupported banner url scheme: " + scheme);
            return;
        }

        int padding = bottom > 0 ? bottom : horizontal;
        int backgroundPadding = Math.max(version, 0);

        removeBanner();

        WebView webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(context, maxWidth), dp(context, top));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, dp(context, padding), 0, dp(context, padding));
        container.addView(webView, params);

        if (osName != null && osName.length() > 0) {
            try {
                container.setBackgroundColor(Color.parseColor(osName));
                container.setPadding(0, dp(context, backgroundPadding), 0, dp(context, backgroundPadding));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "DefaultBannerAdvertiser - bad banner background colour: " + osName, e);
            }
        }
        container.setVisibility(View.VISIBLE);

        this.bannerView = webView;
        this.bannerUrl = bannerUrl;
        this.refreshMillis = vertical > 0 ? vertical * 1000L : 0L;
        this.paused = false;

        webView.loadUrl(bannerUrl);
        scheduleRefresh();
    }

    @Override
    public void pause(Activity context) {
        paused = true;
        handler.removeCallbacks(refreshTask);
        if (bannerView != null) {
            bannerView.onPause();
        }
    }

    @Override
    public void resume(Activity context) {
        if (bannerView == null) {
            return;
        }
        paused = false;
        bannerView.onResume();
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        if (refreshMillis > 0) {
            handler.postDelayed(refreshTask, refreshMillis);
        }
    }

    private void removeBanner() {
        handler.removeCallbacks(refreshTask);
        if (bannerView != null) {
            if (bannerView.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
    }

    private static int dp(Activity context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }
}
