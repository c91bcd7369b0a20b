package app.home2;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.homenav.HomeNavigator;

import java.util.List;

/**
 * Controls the first level, second level and cydenex parts of the native home screen.
 */
public interface NativeHomeView {

    /**
     * menuItems is a raw List whose element type is set by the implementation.
     */
    void setFirstLevel(HomeSection section, String title, List menuItems);

    void showFirstLevelFragment(Fragment fragment);

    void showSecondLevel(Fragment fragment, String title, String tag);

    void showMenu(List items, Boolean showUpdateAnimation);

    void showMenuWithListener(List items, Toolbar.OnMenuItemClickListener listener, Boolean showUpdateAnimation);

    /**
     * Must be called before restore or any show method, since implementations reach views through
     * the attached activity.
     */
    void attach(FragmentActivity activity, HomeNavigator navigator);
    void restore(Bundle savedInstanceState);
    /**
     * cydenexMenuEnabled is stored so restore can decide whether to rebuild the cydenex menu.
     */
    void saveState(Bundle state, boolean cydenexMenuEnabled);

    /**
     * Returns <code>true</code> if an open second level has been removed, <code>false</code> otherwise.
     */
    boolean handleBackPress();

    /**
     * Passes the current first level fragment to the callback; the callback is not invoked if no fragment has been found.
     */
    void findCurrentFragment(FragmentCallback callback);

    /**
     * Opens the configured cydenex link once.
     */
    void openDefaultCydenex();

    /**
     * Sets the logo on all toolbars.
     */
    void setLogo(Uri logo);

    void setMenuItemListener(Toolbar.OnMenuItemClickListener listener);

    boolean hasFragment(String tag);

    /**
     * Show a {@link DialogFragment}
     */
    void showDialog(DialogFragment fragment, String tag);

    void hideMenu();

    void destroy();

    /**
     * Receives the first level fragment cast to JsonCallback; a fragment of another type
     * fails the cast.
     */
    interface FragmentCallback {
        void onFragment(JsonCallback contract);
    }

    enum HomeSection {
        ARCHIVE, MAGAZINE, HOMEWEB, FEED, WEBCONTENT, RALSAVIA_FEEDS, BOOKMARKS, SETTINGS, MENUACCOUNT
    }

}
