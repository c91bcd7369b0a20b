/*
 * Shows an interstitial ad at a limited rate. The static tryShow reads the ad URL and its refresh,
 * width, height and closebutton parameters from app configuration once per process. It then checks
 * connectivity, the refresh interval and whether the ad fits the screen. After that it starts this
 * activity from a background thread that rechecks connectivity and the URL. The launched activity
 * sizes the ad container from the width and height extras, adds an optional close icon and
 * finishes when the close area or icon is tapped.
 */
package com.ralsavia.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.host.AppConfiguration;
import app.images.BitmapLoader;
import app.ralsavia.PPApplication;

import checks.ViewAssert;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ReaderEventDispatcher;
import com.ralsavia.reader.view.PPAdView;

public class PPInterstitialAdActivity extends FragmentActivity {
	
	/**
	 * Static settings are shared by all tryShow calls in the process and filled by the first call
	 * that finds an ad URL.
	 */
	private static boolean configLoaded = false;
	private static long lastShownTime = 0;
	private static long refreshInterval = 0;
	private static String adUrl = null;
	private static int adWidth = 0;
	private static int adHeight = 0;
	private static boolean closeButtonVisible;
	
	BitmapLoader iconLoader;
	
	/**
	 * Loads the ad configuration and tries to show the ad
	 * @param context activity that calls tryShow
	 * @param forceRefresh force refresh timer
	 * @return true when the try to show ad is made, false otherwise
	 */
	public static boolean tryShow(final Context context, final boolean forceRefresh) {
		ViewAssert.assertNotNull(context);
		if (!PPApplication.requireAppInstance().isConnected()) {
			return false;
		}
		
		// When the URL is missing, configLoaded stays false, so later calls read the configuration
		// again.
		if (!configLoaded) {
	    	final AppConfiguration config = AppConfiguration.getInstance();
	    	ViewAssert.assertNotNull(config);
	  
	    	adUrl = config.getString2("advertising-interstitial-url");
	    	if (adUrl == null) {
	    		return false;
	    	}
	    	// Starting the clock at load time means the first ad waits one full refresh interval
	    	// unless forceRefresh is set; refresh is in seconds, e.g. 30 gives 30000 ms.
	    	lastShownTime = System.currentTimeMillis();
	    	refreshInterval = 1000 * Integer.parseInt(PPUtilities.getQueryParameter2(adUrl, "refresh"));
	    	adWidth = Integer.parseInt(PPUtilities.getQueryParameter2(adUrl, "width"));
	    	adHeight = Integer.parseInt(PPUtilities.getQueryParameter2(adUrl, "height"));
	    	String closeBtnString = PPUtilities.getQueryParameter2(adUrl, "closebutton");
	    	// The close button is shown unless closebutton equals "false" in any letter case; an
	    	// absent parameter shows it.
	    	closeButtonVisible = closeBtnString == null || !closeBtnString.equalsIgnoreCase("false");
	    	configLoaded = true;
		}
    	
    	if (adUrl == null || adWidth < 1 || adHeight < 1) {
    		return false;
    	}
		
		// Example: last shown at t with an interval of 30000 ms; a call at t+20000 without
		// forceRefresh returns false.
		if (!forceRefresh && System.currentTimeMillis() <= lastShownTime + refreshInterval) {
			return false;
		}
		
		final String url = ParamsReplacer.replace(adUrl);

		DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
		// An ad larger than the screen in pixels is skipped and the timer restarted, so the check
		// repeats only after another interval.
		if (PPApplication.dpToPx(adWidth) > metrics.widthPixels 
				|| PPApplication.dpToPx(adHeight) > metrics.heightPixels) {
			lastShownTime = System.currentTimeMillis();
			return false;
		}
    	
		// The thread rechecks connectivity and the expanded URL off the main thread and only then
		// starts the activity on the main thread. tryShow has already returned true by then, so
		// true means an attempt, not a shown ad.
		new Thread() {
			@Override
			public void run() {
				if (!PPApplication.requireAppInstance().isConnected() || !PPUtilities.isValidUrl(url)) {
					return;
				}
				PPApplication.runOnMain(new Runnable() {
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, PPInterstitialAdActivity.class);
						intent.putExtra("width", getAdWidth());
						intent.putExtra("height", getAdHeight());
						intent.putExtra("buttonclose", isCloseButtonVisible());
						context.startActivity(intent);
					}
				});
			}
		}.start();

		lastShownTime = System.currentTimeMillis();
		
		return true;
	}
	
	/**
	 * @return the closeButtonVisible
	 */
	static boolean isCloseButtonVisible() {
		return closeButtonVisible;
	}
	
	/**
	 * @return the adHeight
	 */
	static int getAdHeight() {
		return adHeight;
	}

	/**
	 * @return the adWidth
	 */
	static int getAdWidth() {
		return adWidth;
	}

	/**
	 * Sizes the ad container in pixels from dp and wires the close icon and close area to finish.
	 * It then hands the URL, size, progress bar and close icon, or null, to the ad view.
	 */
	private void showAd(final String url, final int width, final int height) {
		Log.d("ReaderApp", "PPInterstitialAdActivity.onCreate - " + url + ", " + width + "x" + height);
		View adContainer = this.findViewById(AppViewIds.adContainer);
		ViewAssert.assertNotNull(adContainer);
		ProgressBar progressBar = (ProgressBar) this.findViewById(AppViewIds.adProgress);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		        PPApplication.dpToPx(width),
		        PPApplication.dpToPx(height));
		final View overlayView = this.findViewById(AppViewIds.overlayView);
	    final View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
	    };
	    
	    final ImageView closeImage;
	    BitmapDrawable drawable;
		// The close icon is used only when enabled and its image loads; the container is then
		// right-aligned with 25 dp margins on the left, top and right.
		if (closeButtonVisible 
				&& (drawable = this.iconLoader.loadImage("ui-browser-headerless-close-icon", -1)) != null) {
			int closeButtonOffset = PPApplication.dpToPx(25);
			layoutParams.gravity = Gravity.RIGHT;
			layoutParams.setMargins(closeButtonOffset, closeButtonOffset, closeButtonOffset, 0); 
			closeImage = (ImageView) this.findViewById(AppViewIds.closeImage);
			closeImage.setImageDrawable(drawable);
			overlayView.post(new Runnable() {
				public void run() {
					closeImage.setOnClickListener(listener);
				}
			});
		}
		else {
			closeImage = null;
		}
		
		adContainer.setLayoutParams(layoutParams);

		final View dismissArea = this.findViewById(AppViewIds.closeArea);
		dismissArea.post(new Runnable() {
			@Override
			public void run() {
				dismissArea.setOnClickListener(listener);
			}
		});
		
		PPAdView adView = (PPAdView) this.findViewById(AppViewIds.adView);
	    adView.load(url, width, height, progressBar, closeImage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disables the opening transition animation.
		this.overridePendingTransition(0, 0);
		ReaderEventDispatcher.registerInterstitialAd(this);
	    this.setContentView(AppLayoutIds.interstitialLayout);
	    Intent intent = this.getIntent();
	    String url = intent.getDataString();
	    // Defaults of 300 by 250 apply when the extras are missing, so the width and height
	    // assertions below fail only on explicit non-positive values.
	    int width = intent.getIntExtra("width", 300);
	    int height = intent.getIntExtra("height", 250);
	    
	    ViewAssert.assertNotNull("PPInterstitialAdActivity.onCreate - intent must contain url", url);
	    ViewAssert.assertTrue("PPInterstitialAdActivity.onCreate - intent must contain 'width' extra", width > 0);
	    ViewAssert.assertTrue("PPInterstitialAdActivity.onCreate - intent must contain 'height' extra", height > 0);
	    
	    this.showAd(url, width, height);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PPApplication.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PPApplication.onActivityResumed(this);
	}

}
