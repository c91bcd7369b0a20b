/*
 * Provides the shared setup and lifecycle wiring for reader activities. onCreate registers the
 * activity with the event dispatcher, loads merged data, takes browser params from the intent and
 * picks a navigation transition from the SENDER extra. It also locks phones to portrait and reads
 * theme colors, the background image and screen density, then calls setupContentView and starts
 * observing the navigation color. Menu, back, activity-result, configuration, intent and lifecycle
 * callbacks go to pageHost, which must be set before they arrive; resume and pause also reach
 * every PageController fragment.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.host.AppConfiguration;
import app.host.Viewer;

import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.MergedDataLoader;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import app.ralsavia.PPApplication;

import theme.ColorListener;
import theme.ColorObserver;
import app.exceptions.ColorMissingException;
import pagehost.PageHostBase;
import app.panel.PageController;

import java.io.File;
import java.util.List;

/**
 * Base Activity class.
 */
public abstract class ReaderBaseActivity extends AppCompatActivity {

	protected PageHostBase pageHost;

	/**
	 * Shared configuration singleton that the theme color lookups read from.
	 */
	protected final AppConfiguration preferences = AppConfiguration.getInstance();

	private final BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) { }
	};

	private final MergedDataLoader mergedDataLoader = new MergedDataLoader();

	/**
	 * Holds the default density until onCreate reads the real densityDpi, e.g. 480 on an xxhdpi
	 * screen.
	 */
	protected int screenDensity = DisplayMetrics.DENSITY_DEFAULT;

	/**
	 * Integer.MAX_VALUE marks a color that was not loaded; the field keeps it when the lookup in
	 * loadThemeColors throws.
	 */
	protected int sidebarBackgroundColor = Integer.MAX_VALUE;
	protected int appBackgroundColor = Integer.MAX_VALUE;
	protected int panelBackgroundColor = Integer.MAX_VALUE;

	/**
	 * Returning Integer.MAX_VALUE leaves the action bar background untouched in
	 * setupNavigationColors.
	 */
	protected abstract int getActionBarColor();

	/**
	 * Stays Uri.EMPTY unless the background image file exists.
	 */
	protected Uri backgroundImageUri = Uri.EMPTY;

	/**
	 * Variables to handle the Open in Browser call.
	 */
	protected OpenBrowserLocalParams browserLocalParams = null;

	private void loadBackgroundImage() {
	    String imagePath =
                FileUtils.getHomeFolderPath() +
                String.format("/assets/ui-application-background-image%s.png", "");

	    File imageFile = new File( imagePath );

        if ( imageFile.exists() ) {
            backgroundImageUri = Uri.parse("file://" + imagePath);
        }

	}

	/**
	 * Looks up each color in its own try block, so a missing or invalid key leaves only that field
	 * at Integer.MAX_VALUE; failures are logged at debug level and not rethrown.
	 */
	private void loadThemeColors() {
        try {
            sidebarBackgroundColor =
                preferences.getColor("cydenex-sidebar-primary-backgroundcolor");
        } catch (ColorMissingException | IllegalArgumentException e) {
            Log.d("ReaderApp", e.getMessage() );
        }

        try {
            panelBackgroundColor = preferences.getColor(
                "ui-panels-secondary-opaque-background"
            );
        } catch (ColorMissingException | IllegalArgumentException e) {
            Log.d("ReaderApp", e.getMessage());
        }

        try {
            appBackgroundColor = preferences.getColor("ui-application-background-color");
        } catch (ColorMissingException | IllegalArgumentException e) {
            Log.d("ReaderApp", e.getMessage());
        }
	}

	/**
	 * Observers created in setupNavigationColors and onCreateOptionsMenu; onDestroy stops them.
	 */
	private ColorObserver navigationBackgroundTinter;
    private ColorObserver navigationTintTinter;

    /**
     * Null unless getActionBarColor returned a real color.
     */
    private ColorDrawable actionBarBackground;

    /**
     * Applies the subclass's fixed action bar color, if there is one, then keeps the action bar
     * background in step with the navigation background color. getSupportActionBar must return an
     * action bar; onCreate calls this after setupContentView.
     */
    private void setupNavigationColors() {
        final ReaderBaseActivity self = this;
        int actionBarColor = getActionBarColor();
        if ( actionBarColor != Integer.MAX_VALUE ) {
            actionBarBackground = new ColorDrawable(actionBarColor);
            getSupportActionBar().setBackgroundDrawable(actionBarBackground);
        }

        navigationBackgroundTinter =
            new ColorObserver("ui-application-navigation-background-color", this, new ColorListener() {
            @Override
            public void onColorChanged(Object colorstr) {
                // The string is passed with an opaque black default and then parsed by
                // Color.parseColor, which throws IllegalArgumentException on an unparsable value.
                String colorHtmlString = FileUtils.getColorStringOrDefault(
                    colorstr.toString(), "#FF000000"
                );

                int color = Color.parseColor( colorHtmlString );

                ColorDrawable colorDrawable = new ColorDrawable(color);
                ActionBar actionBar = self.getSupportActionBar();

                actionBar.setBackgroundDrawable( colorDrawable );
                // Turning the title on and then off leaves it hidden.
                actionBar.setDisplayShowTitleEnabled( true );
                actionBar.setDisplayShowTitleEnabled( false );
            }
        }
        );

        navigationBackgroundTinter.observe();
    }

	/**
	 * Builds the subclass's UI; onCreate calls it after theme colors, the background image and
	 * density are loaded and before navigation colors are set up. Package-private, so only
	 * subclasses in this package can implement it.
	 */
	abstract void setupContentView();

	public Uri getBackgroundImageUri() {
		return backgroundImageUri;
	}
	public OpenBrowserLocalParams getBrowserLocalParams() {
		return browserLocalParams;
	}

	public int getScreenDensity() {
		return screenDensity;
	}

	/**
	 * Both theme getters delegate to themeManager, which must be assigned through
	 * ActivityThemeBinder beforehand.
	 */
	public int getThemeAccentColor() {
		return themeManager.getAccentColor();
	}

	public int getThemeTextColor() {
		return themeManager.getTextColor();
	}

	public int getSidebarBackgroundColor() {
		return sidebarBackgroundColor;
	}

	/**
	 * Package-private so that ActivityThemeBinder can assign it.
	 */
	Viewer themeManager;


	/**
	 * Phones are locked to portrait; other display types keep their orientation setting.
	 */
	protected void enforcePhoneOrientation() {
	    if ( FileUtils.getDisplayType(this) == PPApplication.DisplayType.DISPLAY_PHONE ) {
	        setRequestedOrientation(
	            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pageHost sees the result before the framework passes it on to fragments.
		pageHost.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The default back action runs only when pageHost.canGoBack returns false.
		if (! pageHost.canGoBack() ) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		pageHost.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null discards the saved state, so the framework restores no fragments from it.
		super.onCreate(null);

        ReaderEventDispatcher.registerReaderActivity( this );

        mergedDataLoader.loadMergedData( AppConfiguration.getInstance(), this );

        Intent myIntent = getIntent();
        String sender = myIntent.getStringExtra("SENDER");

        // Get the local params bundle if available.
        if ( myIntent.hasExtra( "BrowserUrlBroadcastReceiver.localData" ) ) {
            browserLocalParams =
                            myIntent.getParcelableExtra( "BrowserUrlBroadcastReceiver.localData" );
        }

		// The transition depends on the suffix of the SENDER extra: the splash screen, the PDF
		// reader, or anything else, including a missing extra.
		if (sender != null && sender.endsWith("PPSplashScreenActivity")) {
			PPApplication.applyNavigationTransition(
			    this, 0, 1
            );
		} else if (sender != null && sender.endsWith("PPdfReaderActivity")) {
			PPApplication.applyNavigationTransition(
			    this, 3, 2
            );
		} else {
			PPApplication.applyNavigationTransition(
				 this, 1, 2
			);
		}

		enforcePhoneOrientation();
		loadThemeColors();
		loadBackgroundImage();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenDensity = metrics.densityDpi;

		// Subclass content is set up after colors, the background image and density are known, and
		// before the action bar is tinted.
		setupContentView();

		setupNavigationColors();
	}

	/**
	 * Lets pageHost fill the menu, then tints every item icon with the navigation tint color,
	 * which defaults to opaque white. SRC_IN keeps each icon's shape but replaces its color. Every
	 * item needs an icon, because getIcon is dereferenced. Each call creates a new observer and
	 * replaces the field.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	    pageHost.onCreateMenu(menu);

	    navigationTintTinter =
            new ColorObserver("ui-application-navigation-tint-color", this, new ColorListener() {
            @Override
            public void onColorChanged(Object colorstr) {
                String colorHtmlString = FileUtils.getColorStringOrDefault(
                    colorstr.toString(),"#FFFFFFFF"
                );

                int color = Color.parseColor( colorHtmlString );

                for (int i = 0; i < menu.size(); i++) {
                    Drawable drawable = menu.getItem( i ).getIcon();
                    drawable.setColorFilter( color, PorterDuff.Mode.SRC_IN );
                }
            }
        });

        navigationTintTinter.observe();

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onDestroy() {
		// The tint observer is null if the options menu was never created; the background observer
		// is always set in onCreate.
		navigationBackgroundTinter.stop();
		if ( navigationTintTinter != null ) {
			navigationTintTinter.stop();
		}
		pageHost.destroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		pageHost.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as the SENDER check in onPause, see the new
		// intent.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// pageHost handles the item first; the default handling runs only when it returns false.
		return pageHost.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pageHost.onPause();
		PPApplication.onActivityPaused(this);

		Intent myIntent = getIntent();
		String sender = myIntent.getStringExtra("SENDER");

		// The exit transition uses a separate pair when the SENDER extra ends with
		// PPdfReaderActivity.
		if (sender != null && sender.endsWith("PPdfReaderActivity")) {
			PPApplication.applyNavigationTransition(
			    this,
                2,
                3
            );
		} else {
			PPApplication.applyNavigationTransition(this, 2, 1);
		}

		// Only fragments that implement PageController are told that the activity paused.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList.size() > 0) {
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof PageController) {
					((PageController) fragment).onActivityPaused();
				}
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		pageHost.onPrepareMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PPApplication.onActivityResumed(this);
		// The subclass refreshes its theme before pageHost starts and before the PageController
		// fragments hear of the resume.
		refreshTheme();
		pageHost.onStart();
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList.size() > 0) {
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof PageController) {
					((PageController) fragment).onActivityResumed();
				}
			}
		}
	}

	/**
	 * Called on every resume, before pageHost.onStart.
	 */
	protected abstract void refreshTheme();

    public ColorDrawable getActionBarBackground() {
        return actionBarBackground;
    }
}
