package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.view.ReaderActions;
import com.ralsavia.reader.util.ReaderEventDispatcher;
import com.ralsavia.reader.view.PPAdView;
import checks.ViewAssert;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A custom WebViewClient for displaying ads
 * 
 */
public class AdWebViewClient extends WebViewClient {

	/**
	 * Milliseconds, used as the Timer delay: 3000 gives a 3-second load limit.
	 */
	private static final int LOAD_TIMEOUT = 3000;
	final PPAdView adView;
	/**
	 * Set through AdWebViewClientInjector. It is dereferenced without a null check in
	 * onLoadResource and shouldOverrideUrlLoading.
	 */
	ReaderActions tracker;
	private boolean pageFinished;
	private Timer timeoutTimer;
	private String url;


	/**
	 * Constructs a web view client for the given ad view.
	 *
	 * @param adView the view to inject into a client
	 */
	public AdWebViewClient(PPAdView adView) {
		super();

        ViewAssert.check(adView);
		ReaderEventDispatcher.registerAdWebViewClient(this);

		this.adView = adView;

		markPageNotFinished();
	}

	private void markPageNotFinished() {
		this.pageFinished = false;
	}

	private void markPageFinished() {
		this.pageFinished = true;
	}

	private boolean isPageFinished() {
		return this.pageFinished;
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		String decodedUrl = URLDecoder.decode(url);
		// The marker is matched on the decoded URL, but the original, still-encoded URL is what
		// gets opened.
		if (decodedUrl.contains("ppbt=safari")) {
			// stop loading and open the url in the external browser
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.adView.getContext().startActivity(intent);
			view.stopLoading();

			this.tracker.openArticle(this.url, url);
		}

		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, final String url) {

		// stop the timer
		if (null != this.timeoutTimer) {
			// This stops a pending timeout task. A task that has already fired has already
			// notified the ad.
			this.timeoutTimer.cancel();
		}

		// notify page loaded
		if (!"about:blank".equalsIgnoreCase(url)) {
			super.onPageFinished(view, url);
			this.adView.onPageLoaded(url);
		}

		// From now on shouldOverrideUrlLoading sends further links to the external browser.
		markPageFinished();
	}

	@Override
	public void onPageStarted(WebView view, final String url, Bitmap favicon) {
		// start the loading
		markPageNotFinished();

		super.onPageStarted(view, url, favicon);
		Log.d("Folium", "PPAdViewClient.onPageStarted - start loading url: " + url);
		// start a cancel timer
		// if the page is not loaded within 3 seconds the ad is notified (so the user will not
		// wait for the loading)
		final TimerTask cancel = new TimerTask() {

			@Override
			public void run() {
				Log.d("Folium", "PPAdViewClient - loading timeout occurs: " + url);
				// This runs on the Timer's background thread, not the UI thread.
				AdWebViewClient.this.adView.onLoadTimeout();
			}
		};
		// Each page start cancels any earlier Timer and creates a new one, kept for onPageFinished
		// to cancel.
		if (null != this.timeoutTimer) {
			this.timeoutTimer.cancel();
		}
		this.timeoutTimer = new Timer();
		this.timeoutTimer.schedule(cancel, AdWebViewClient.LOAD_TIMEOUT);
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		// notify the error to the ad
		AdWebViewClient.this.adView.onLoadError(errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		boolean result;

		// Before any page finishes, the WebView loads the link itself through the default override
		// result.
		if (!isPageFinished()) {
			// if the first page has not finished loading yet,
			// let the webview handle the url
			result = super.shouldOverrideUrlLoading(view, url);
		} else {
			// open the url in external browser (no webview)
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.adView.getContext().startActivity(intent);
			view.stopLoading();

			this.tracker.openArticle(this.adView.getType(), url);

			result = true;
		}

		return result;
	}
}
