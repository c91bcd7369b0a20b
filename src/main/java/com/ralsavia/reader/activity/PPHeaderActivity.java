/*
 * Shows the intent's page in a ToolbarPageController with the theme's sidebar and action bar
 * colors, a text or accent tint and the base activity's background image. It forwards pause and
 * destroy to that controller before the base class handles them.
 */
package com.ralsavia.reader.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;

import app.telemetry.StringUtils;

import pagehost.ToolbarPageController;

public class PPHeaderActivity extends ReaderBaseActivity {

	/**
	 * Uses the accent color instead of the text color when the ppnav query parameter matches
	 * "secondary".
	 */
	private int resolveNavigationStyle() {
		Uri pageUri = getIntent().getData();
		int tint = this.getThemeTextColor();
		if (pageUri != null && StringUtils.matches(pageUri.getQueryParameter("ppnav"), "secondary")) {
			tint = this.getThemeAccentColor();
		}
		return tint;
	}
	
	/**
     * @see com.ralsavia.reader.activity.ReaderBaseActivity#setupContentView()
     */
    @Override
    protected void setupContentView() {
    	Uri pageUri = getIntent().getData();
    	this.pageHost = new ToolbarPageController(this, pageUri);
    	this.pageHost.show(-1, this.getSidebarBackgroundColor(), this.getActionBarColor(), this.resolveNavigationStyle(), this.getBackgroundImageUri(), getScreenDensity());
    }

    /**
     * @see com.ralsavia.reader.activity.ReaderBaseActivity#refreshTheme()
     */
    @Override
    protected void refreshTheme() { }

    /**
     * @see com.ralsavia.reader.activity.ReaderBaseActivity#getActionBarColor()
     */
    @Override
    protected int getActionBarColor() {
    	Uri pageUri = getIntent().getData();
    	return themeManager.getPrimaryBackgroundColorForUri(pageUri);
    }
    
    /**
     * A SENDER other than PPHomeActivity gets sensor rotation; a missing SENDER keeps the base
     * rule.
     */
    @Override
    protected void enforcePhoneOrientation() {
        String sender = getIntent().getStringExtra("SENDER");
        if (sender == null || sender.endsWith("PPHomeActivity")) {
            super.enforcePhoneOrientation();
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
    
    @Override
    protected void onDestroy() {
    	this.pageHost.destroy();
        super.onDestroy();
    }
    	
    /**
     * The page host pauses before the base class does.
     */
    @Override
    protected void onPause() {
    	this.pageHost.onPause();
    	super.onPause();
    }

}
