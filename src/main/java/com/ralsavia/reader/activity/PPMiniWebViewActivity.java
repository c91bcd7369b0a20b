/*
 * Configures a WebHeaderActivity with no header, logo or close button and with useLocalFile set,
 * centers its window, and fills the content view's background with the configured darkening color.
 */
package com.ralsavia.reader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import app.host.AppConfiguration;
import app.webview.WebHeaderActivity;

public class PPMiniWebViewActivity extends WebHeaderActivity {
	public PPMiniWebViewActivity() {
		this.headerVisible = false;
		this.centerTitle = false;
		this.showLogo = false;
		this.showClose = false;
		this.useLocalFile = true;
	}

	@Override
    protected WindowManager.LayoutParams applyWindowLayoutParams(WindowManager.LayoutParams params) {
		params.gravity = Gravity.CENTER;
		return params;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(0, 0);
		
		// ui-panels-darkening-layer from the app configuration takes the place of the literal
		// default color when present.
		int darkeningColor = AppConfiguration.getInstance().getColorWithDefault("ui-panels-darkening-layer", Color.parseColor("#80000000"));
		this.getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(darkeningColor);
			
	}
}
