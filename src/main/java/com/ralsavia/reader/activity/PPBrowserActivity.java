/*
 * Shows the intent's page in a ToolbarPageController and adds a toolbar menu of back, forward and
 * open-in-browser icons. Each icon comes from a file in the home folder or, failing that, a
 * bundled image, and is tinted with the color from resolveNavigationStyle. onCreateOptionsMenu
 * then creates a ColorObserver that re-tints the icons later. onDestroy stops that observer before
 * it destroys the page host. Base-class hooks take the action bar color from the theme manager for
 * the page URI and allow sensor rotation when the SENDER extra names an activity other than
 * PPHomeActivity.
 */
package com.ralsavia.reader.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import app.config.AppViewIds;
import app.config.IntegerIds;
import app.images.BitmapLoader;
import theme.ColorListener;
import theme.ColorObserver;
import app.telemetry.StringUtils;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.FileUtils;

import java.io.File;

import pagehost.ToolbarPageController;

public class PPBrowserActivity extends ReaderBaseActivity {
	
	private ColorObserver tintManager; 

	/**
	 * Chooses the icon tint: the theme text color by default, or the accent color when the URI's
	 * ppnav query parameter matches "secondary", e.g. ...?ppnav=secondary.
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
	 * Maps each menu item id to the name part of its icon, so backId becomes ui-browser-back-icon.
	 */
	private final SparseArray<String> icons = new SparseArray<String>() {
		{
			this.put(AppViewIds.backId, "back");
			this.put(AppViewIds.forwardId, "forward");
			this.put(AppViewIds.openInBrowserId, "open-in-browser");
		}
	};
	
	/**
     * @see com.ralsavia.reader.activity.ReaderBaseActivity#setupContentView()
     */
    @Override
    protected void setupContentView() {
    	Uri pageUri = getIntent().getData();
    	this.pageHost = new ToolbarPageController(this, pageUri);
    	// Passes Uri.EMPTY where a background image URI is expected.
    	this.pageHost.show(-1, this.getSidebarBackgroundColor(), this.getActionBarColor(), this.resolveNavigationStyle(), Uri.EMPTY, getScreenDensity());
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
     * Keeps the base orientation rule when the SENDER extra is absent or ends with PPHomeActivity;
     * any other sender gets sensor-driven rotation.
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
	public boolean onCreateOptionsMenu(final Menu menu) {
		// create menu
		final BitmapLoader loader = new BitmapLoader(this.getResources(), this.getAssets());
		this.getMenuInflater().inflate(IntegerIds.browserMenuId, menu);
		for (int index = 0; index < menu.size(); ++index) {
			MenuItem item = menu.getItem(index);
			String iconName = icons.get(item.getItemId());
			// A file in the home folder, e.g. <home>/assets/ui-browser-back-icon.png, takes
			// precedence over the bundled image of the same name.
			String path = FileUtils.getHomeFolderPath() 
				+ String.format("/assets/ui-browser-%s-icon.png", iconName);
			BitmapDrawable icon = null;
			if (new File(path).exists()) {
				icon = loader.loadFileTinted(path, 24, this.resolveNavigationStyle());
			}
			else {
				icon = loader.loadImageTinted(String.format("ui-browser-%s-icon", iconName), 24, this.resolveNavigationStyle());
			}
			// Items whose icon could not be loaded are removed, so every item left in the menu
			// carries an icon for the tint loop below.
			if (icon != null) {
				item.setIcon(icon);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			} else {
				// remove element from menu when icon not found
				menu.removeItem(item.getItemId());
				// the next item has moved to this index
				--index;
			}
		}
		// Re-tints every remaining icon with SRC_IN whenever the navigation tint color changes;
		// the value goes through PPUtilities.getColorStringOrDefault with a default before it is
		// parsed.
		this.tintManager = new ColorObserver("ui-application-navigation-tint-color", this, new ColorListener() {
			@Override
			public void onColorChanged(Object colorValue) {
				int color = Color.parseColor(PPUtilities.getColorStringOrDefault(colorValue.toString(), "#FFFFFFFF"));
				for (int index = 0; index < menu.size(); ++index) {
					menu.getItem(index).getIcon().setColorFilter(
							color, PorterDuff.Mode.SRC_IN);
				}
			}
		});
		this.tintManager.observe();
		return true;
	}
	
	
    @Override
    protected void onDestroy() {
    	// The color observer is created in onCreateOptionsMenu, so it may not exist if the menu
    	// was never created.
    	if (this.tintManager != null) {
    		this.tintManager.stop();
    	}
    	// The page host is released before the base class tears down the activity.
    	this.pageHost.destroy();
        super.onDestroy();
    }

    /**
     * Handled ids consume the event and return true; anything else falls through to the base
     * implementation.
     */
    @Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == AppViewIds.backId) {
			this.goBack();
		} else if (itemId == AppViewIds.forwardId) {
			this.goForward();
		} else if (itemId == AppViewIds.openInBrowserId) {
			this.openInBrowser();
		} else {
			return super.onOptionsItemSelected(item);
		}
        return true;
    }
	
	private void openInBrowser() {
		((ToolbarPageController)this.pageHost).stopFragment();
	}

	private void goForward() {
		((ToolbarPageController)this.pageHost).pauseFragment();
	}

	private void goBack() {
		((ToolbarPageController)this.pageHost).isFragmentActive();
	}
    

    
    @Override
    protected void onPause() {
    	this.pageHost.onPause();
    	super.onPause();
    }
}
