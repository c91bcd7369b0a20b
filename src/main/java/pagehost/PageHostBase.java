/*
 * Hosts one page fragment in an AppCompatActivity that has a toolbar and a background image. show
 * runs a fixed setup sequence whose steps the subclasses fill in, then commits the created
 * fragment into the content container. Subclasses also receive the activity's lifecycle, menu and
 * result callbacks through the abstract methods.
 */
package pagehost;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.config.AppViewIds;

public abstract class PageHostBase {
    protected AppCompatActivity activity;
    /**
     * Toolbar of the page
     */
    protected Toolbar toolbar;
    /**
     * Loaded to the page
     */
    protected Fragment fragment;

    public PageHostBase(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The order matters: the layout must be set before setupToolbar and initialize look up views
     * in it. The fragment field must be assigned before commitFragment reads it. setContentLayout
     * receives pageActionBarColor, not initialBackgroundColor.
     */
    public void show(int initialBackgroundColor, int pageActionBarBackgroundColor,
                     int pageActionBarColor, int pageActionBarTintColor, Uri backgroundImage,
                     int pageAlpha) {
        setContentLayout(pageActionBarColor);
        setupToolbar();
        initialize(initialBackgroundColor, pageActionBarBackgroundColor, pageActionBarTintColor, backgroundImage, pageAlpha);
        fragment = createFragment();
        commitFragment();
    }

    /**
     * Perform {@code FragmentTransaction} with {@link #fragment} to set content to {@link #activity}.
     */
    protected void commitFragment() {
        // Uses commitAllowingStateLoss, so the replace also goes through after the activity has
        // saved its state.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(AppViewIds.contentContainerId, fragment)
                .commitAllowingStateLoss();
    }

    protected ImageView findImageView(int initialBackgroundColor) {
        ImageView backgroundImage = (ImageView) activity.findViewById(AppViewIds.backgroundImageId);

        // Integer.MAX_VALUE means "leave the view's background color unchanged"; any other value,
        // including 0, is applied.
        if (initialBackgroundColor != Integer.MAX_VALUE) {
            backgroundImage.setBackgroundColor(initialBackgroundColor);
        }

        return backgroundImage;
    }

    protected void setupToolbar() {
        toolbar = (Toolbar) activity.findViewById(AppViewIds.toolbarId);
        // The toolbar field stays null when the layout has no toolbar view, and the support action
        // bar is then left untouched.
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
    }

    /**
     * Called by show after initialize; its result becomes the fragment field.
     */
    protected abstract Fragment createFragment();

    protected abstract void initialize(
            int initialBackgroundColor,
            int pageActionBarBackgroundColor,
            int pageActionBarTintColor,
            Uri backgroundImage,
            int pageAlpha
    );

    /**
     * Receives the action bar color passed to show, which subclasses may read as a background
     * color.
     */
    protected abstract void setContentLayout(int pageAlpha);

    public abstract void onActivityResult(Activity parentActivity, int requestCode, int resultCode, Intent data);

    public abstract boolean canGoBack();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onCreateMenu(Menu menu);

    public abstract void destroy();

    public abstract void onNewIntent(Intent intent);

    public abstract boolean onMenuItemSelected(MenuItem item);

    public abstract void onPause();

    public abstract void onPrepareMenu(Menu menu);

    public abstract void onStart();
}
