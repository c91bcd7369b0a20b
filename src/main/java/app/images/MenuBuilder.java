/*
 * Declares one method that fills a top-bar menu for an activity and returns the built items in a
 * SparseArray.
 */
package app.images;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Menu;

import app.host.AppConfiguration;

/**
 * Builds the items of a menu.
 */
public interface MenuBuilder {
    SparseArray buildMenu(Menu topbarMenu, AppConfiguration projectProvider, Activity activity, String sourceUrl, int folderId, int itemId, int sharableId, boolean is);
}
