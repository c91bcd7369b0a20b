/*
 * Hosts a web panel page described by a single Uri. show from the base class sets the layout and
 * binds the toolbar; initialize then loads and tints the close icon, starts an observer that
 * retints it, builds the title from the pptitle query parameter and shows the background image.
 * Finally createFragment builds a WebPanelFragment whose background color is parsed from the Uri's
 * query. The navigation icon is shared state read by the observer, the title layout and
 * configuration changes. Back handling lets the web view go back first when the custom toolbar is
 * active, then asks the fragment, which must implement PageController.
 */
package pagehost;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import theme.ColorListener;
import theme.ColorObserver;
import app.config.AppDrawableIds;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.images.BitmapLoader;
import app.telemetry.StringUtils;
import com.ralsavia.reader.activity.ReaderBaseActivity;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPTextView2;
import com.ralsavia.reader.view.PPToolbar;
import webpanel.web.WebPanelFragment;
import app.panel.PageController;

/**
 * Displays a {@link WebPanelFragment}
 */

public class ToolbarPageController extends PageHostBase {

    /**
     * Set by setNavigationIconTint during initialize; it stays null when loading fails.
     */
    private Drawable navigationIcon;

    /**
     * Created in initialize and stopped in destroy.
     */
    private ColorObserver tintObserver;

    private final Uri pageUri;

    public ToolbarPageController(AppCompatActivity activity,
                                 Uri pageUri) {
        super(activity);
        this.pageUri = pageUri;
    }

    private void setNavigationIconTint(int tintColor) {
        // Load close icon
        BitmapLoader bitmapLoader = new BitmapLoader(activity.getResources(), activity.getAssets());
        // Needs the toolbar found by setupToolbar, because a loaded icon is set on it directly.
        navigationIcon = loadCloseIcon(tintColor, bitmapLoader);
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    /**
     * Returns an ARGB int built from the backgroundcolor and opacity query parameters. Exactly
     * eight characters are read as AARRGGBB: for example, 80FF0000 becomes #80FF0000, which is red
     * with alpha 0x80. An unparsable eight-character value gives 0.
     */
    private int parseBackgroundColor(String url) {
        int result = 0;

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        sanitizer.setAllowUnregisteredParamaters(true);
        Uri parsedUri = Uri.parse(url);

        // The Uri is parsed and turned back into a string before the query parameter is read.
        String colorNum = PPUtilities.getQueryParameter2(parsedUri.toString(), "backgroundcolor");
        if (!StringUtils.isEmpty(colorNum) && colorNum.length() == 8) {
            try {
                colorNum = "#" + colorNum;
                result = Color.parseColor(colorNum);
            } catch (Exception e) {
                // Invalid color value, keep transparent
                result = 0;
            }

        } else {
            int A;
            int R;
            int G;
            int B;
            String opacity = PPUtilities.getQueryParameter2(parsedUri.toString(), "opacity");
            // Each channel defaults to 255, so an absent color and opacity give opaque white.
            A = 255;
            R = 255;
            G = 255;
            B = 255;

            if (!StringUtils.isEmpty(opacity)) {
                try {
                    // Opacity is scaled from tenths to 0..255: opacity=5 gives 5 * 255.0 / 10.0 =
                    // 127.5, truncated to 127. A non-integer such as 0.5 fails to parse and leaves
                    // A at 255.
                    A = (int) (Integer.parseInt(opacity) * 255.0 / 10.0);
                } catch (NumberFormatException e) {
                    // Invalid opacity value, keep opaque
                }
            }

            // Any other length of six or more is read as RRGGBB from its first six characters; a
            // shorter or invalid value keeps the white defaults.
            if (!StringUtils.isEmpty(colorNum) && colorNum.length() >= 6) {
                try {
                    // For example, 00FF00 gives R=0, G=255 and B=0. Characters after the sixth are
                    // ignored.
                    R = Integer.parseInt(colorNum.substring(0, 2), 16);
                    G = Integer.parseInt(colorNum.substring(2, 4), 16);
                    B = Integer.parseInt(colorNum.substring(4, 6), 16);
                } catch (NumberFormatException e) {
                    R = 255;
                    G = 255;
                    B = 255;
                }
            }

            // An opacity that scales to 0 is raised to alpha 1, so a requested zero alpha never
            // reaches Color.argb.
            if (0 == A) {
                A = 1;
            }
            result = Color.argb(A, R, G, B);
        }

        return result;
    }

    /**
     * Listens under the ui-application-navigation-tint-color key and reapplies the tint to the
     * shared navigationIcon whenever the value changes.
     */
    private void startTintObserver() {
        tintObserver = new ColorObserver(
                "ui-application-navigation-tint-color",
                activity,
                new ColorListener() {
                    @Override
                    public void onColorChanged(Object o) {
                        // The default argument passed here is opaque white.
                        String tintColor = PPUtilities.getColorStringOrDefault(o.toString(), "#FFFFFFFF");
                        int color = Color.parseColor(tintColor);
                        // The listener tints the icon loaded in setNavigationIconTint; it runs
                        // only after initialize has set navigationIcon, and a null icon is
                        // skipped.
                        if (navigationIcon != null) {
                            navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
        );
        tintObserver.start();
    }

    /**
     * Load close icon from bitmap loader and tint it with given color
     */
    private Drawable loadCloseIcon(int tintColor, BitmapLoader bitmapLoader) {

        // isCustomToolbarEnabled checks the activity type before reading the local params.
        if (isCustomToolbarEnabled()) {
            // The custom toolbar uses the packaged close drawable, tinted in place.
            Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(),
                    AppDrawableIds.browserCloseIcon, activity.getTheme());
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            return drawable;
        } else {
            // Otherwise the icon comes from the bitmap loader by name, with size 24 and the same
            // tint.
            return bitmapLoader.loadImageTinted("ui-browser-close-icon", 24, tintColor);
        }

    }

    /**
     * Set text color and other appearance stuff to action bar
     */
    private void setupActionBar(int titleColor) {

        // Everything below is skipped when the activity has no support action bar.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            // The built-in title is hidden; a title is shown only through the custom view below.
            actionBar.setDisplayShowTitleEnabled(false);

            // Without a non-empty pptitle query parameter, no custom title view is installed.
            String pageTitle = PPUtilities.getQueryParameter2(pageUri.toString(), "pptitle");

            if (!StringUtils.isEmpty(pageTitle)) {

                // The custom path inflates with no parent and centres the view. It also routes
                // toolbar navigation clicks to the activity's back handling.
                if (isCustomToolbarEnabled()) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View customActionBarView = inflater.inflate(AppLayoutIds.customToolbarLayout, null);
                    final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                    );
                    actionBar.setCustomView(customActionBarView, layoutParams);
                    toolbar.setNavigationOnClickListener(this::onBackClicked);
                } else {
                    actionBar.setCustomView(AppLayoutIds.customToolbarLayout);
                }

                // Reads back the view installed by either branch, so the title lookup works for
                // both.
                View customActionBarView = actionBar.getCustomView();
                PPTextView2 titleTextView = (PPTextView2) customActionBarView.findViewById(AppViewIds.titleTextId);
                if (titleTextView != null) {
                    titleTextView.setTextColor(titleColor);
                    titleTextView.setText(pageTitle);
                    actionBar.setDisplayShowCustomEnabled(true);

                    if (isCustomToolbarEnabled()) {

                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                        // Assumes the custom view's parent is a PPToolbar. It removes padding and
                        // insets so the MATCH_PARENT title spans the bar, but only when a
                        // navigation icon was loaded.
                        if (navigationIcon != null) {
                            PPToolbar toolbar = (PPToolbar) customActionBarView.getParent();
                            toolbar.setPadding(0, 0, 0, 0);
                            toolbar.setContentInsetsAbsolute(0, 0);
                            toolbar.setContentInsetStartWithNavigation(0);
                        }

                        titleTextView.setLayoutParams(titleParams);
                    }
                }
            }
        }
    }

    /**
     * True only for a ReaderBaseActivity whose browser local params are non-null; the instanceof
     * check guards the cast.
     */
    private boolean isCustomToolbarEnabled() {
        return activity instanceof ReaderBaseActivity &&
                ((ReaderBaseActivity) activity).getBrowserLocalParams() != null;
    }

    private void onBackClicked(View v) {
        activity.onBackPressed();
    }

    protected void showImage(int initialBackgroundColor, Uri imageUri) {
        ImageView backgroundImage = super.findImageView(initialBackgroundColor);
        // Only the Uri.EMPTY instance itself skips loading; findImageView has already applied the
        // background color.
        if (imageUri != Uri.EMPTY) {
            backgroundImage.setImageURI(imageUri);
        }
    }

    @Override
    protected Fragment createFragment() {
        String handlerUrl = pageUri.toString();
        String url = handlerUrl.replace("#" + pageUri.getFragment(), "");
        // The background color comes from the full Uri, fragment included.
        int bgColor = parseBackgroundColor(pageUri.toString());
        String offlinePage = "";

        WebPanelFragment fragment = WebPanelFragment.newInstance(bgColor, false, offlinePage, url);
        fragment.setUserVisible(true);
        return fragment;
    }

    @Override
    public void initialize(int backgroundColor, int statusBarColor, int tintColor,
                           Uri backgroundImage, int contentAlpha) {
        // The icon is loaded first, so the observer has something to tint and setupActionBar's
        // inset step sees it. The tint color is also used as the title color.
        setNavigationIconTint(tintColor);
        startTintObserver();
        setupActionBar(tintColor);
        showImage(backgroundColor, backgroundImage);
    }

    @Override
    public void onActivityResult(Activity parentActivity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean canGoBack() {
        // Returns true when either the web view went back or the fragment handled back.
        boolean canGoBack = false;
        if (isCustomToolbarEnabled()) {
            canGoBack = isFragmentActive();
        }
        if (!canGoBack) {
            // Reached when the custom toolbar is off or the web view could not go back. The cast
            // requires the fragment to implement PageController.
            canGoBack = ((PageController) fragment).onBackPressed();
        }
        return canGoBack;
    }

    @Override
    protected void setContentLayout(int backgroundColor) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // For example, an alpha of 0x80 selects the translucent layout, while 0xFF selects the
        // opaque one.
        int layout = (Color.alpha(backgroundColor) < 255) ? AppLayoutIds.translucentLayout : AppLayoutIds.opaqueLayout;
        activity.setContentView(layout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the loaded icon to the toolbar after a configuration change.
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void destroy() {
        // Requires initialize to have run, since tintObserver is only created there.
        tintObserver.stop();

        // The web view is reset and destroyed before the fragment is removed.
        if(fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).resetWebView();
            ((WebPanelFragment) fragment).destroyWebView();
        }

        FragmentTransaction fragmentTransaction =
                activity.getSupportFragmentManager().beginTransaction();
        // Removal is committed with state loss allowed, like the initial replace.
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                ((PageController) fragment).onBackPressed();
                // The fragment's back result is ignored; the home item always finishes the
                // activity and reports the event as handled.
                activity.finish();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Marks the fragment inactive and not user-visible; the cast requires it to implement
     * PageController.
     */
    @Override
    public void onPause() {
        ((PageController) fragment).setActive(false);
        ((PageController) fragment).setUserVisible(false);
    }

    @Override
    public void onPrepareMenu(Menu menu) {

    }

    @Override
    public void onStart() {

    }

    public boolean isFragmentActive() {
        boolean isDialogVisible = false;
        if (fragment instanceof WebPanelFragment) {
            // Returns whether the web view went back; any other fragment type yields false.
            return ((WebPanelFragment) fragment).goBackInWebView();
        }
        return isDialogVisible;
    }

    public void pauseFragment() {
        // Forwards to goForwardInWebView when the fragment is a WebPanelFragment, and does nothing
        // otherwise.
        if (fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).goForwardInWebView();
        }
    }

    public void stopFragment() {
        // Calls openInSafari on a WebPanelFragment, and does nothing otherwise.
        if (fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).openInSafari();
        }
    }

}
