/*
 * Fills an options menu from two sources and returns a map from item id to the MenuAction for that
 * item. buildMenu first adds the command source's enabled commands, using list positions as ids
 * and loading their icons asynchronously. It then walks numbered slots read from a property
 * configuration, keeps those shouldShowCommand allows and adds them through addMenuItem. For a
 * remote archive, a bookmarks slot starts with the not-archived icon, which is replaced on the UI
 * thread when the archive answers. The package-private fields come from ToolbarMenuBinder.
 */
package toolbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import app.archive.ArchiveSource;
import app.archive.IssueArchive;
import app.bookmarks.BookmarkStore;
import app.content.BookmarkFinder;
import errors.ArchiveException;
import app.host.AppConfiguration;
import app.host.ConfigResolver;
import app.image.cache.ImageLoader;
import app.images.BitmapLoader;
import app.images.MenuBuilder;
import app.home2.NavigationHub;
import app.ralsavia.PPApplication;
import app.telemetry.StringUtils;

import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.MenuAction;
import com.ralsavia.reader.util.PPUtilities;
import com.tecnichenuove.elettro.R;

import java.util.List;

public class ToolbarMenuPresenter  implements MenuBuilder {

    /**
     * When blank, property keys carry no variant part.
     */
    private final String variant;

    /**
     * Leading part of every slot property key, e.g. menu in menu-url-2.
     */
    private final String iconPrefix;

    /**
     * Fully qualified because the imported AppConfiguration, used for config parameters, is a
     * different type.
     */
    app.config2.AppConfiguration commandSource;
    ImageLoader imageLoader;
    BookmarkStore favoritesStore;
    ConfigResolver configResolver;

    public ToolbarMenuPresenter(String iconPrefix, String variant) {
        this.iconPrefix = iconPrefix;
        this.variant = variant;
        NavigationHub.routeHelpPanel(this);
    }

    private void addMenuItem(Menu menu,
                             final AppConfiguration config,
                             Activity activity,
                             final int toolbarColor,
                             int dimension,
                             BitmapLoader bitmapLoader,
                             SparseArray menuElements,
                             int index,
                             String variantToken,
                             final String commandValue,
                             final String issueId) {

        // Prefix menu, variant dark and index 2 give menu-text-dark-2; with no variant the key is
        // menu-text-2.
        final String localizedText = String.format("%s-text-%s%d", iconPrefix, variantToken, index);

        int menuId;
        // Slot 3 gets a fixed resource id; other slots use their index placed after the ids
        // from addToolbarCommands, which start at 0.
        if (index == 3) {
            menuId = R.id.edit_option_menu;
        } else {
            // With four reader items, slot 2 gets id 6, past ids 0 to 3.
            menuId = commandSource.getReaderItems().size() + index;
        }
        String itemText = this.configResolver.resolve(config, localizedText, String.format("Menu %d", index));
        MenuItem menuItem = menu.add(0, menuId, 0, itemText);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        String iconName = null;
        if (commandValue.startsWith("ralsavia://bookmarks")) {
            /*
            In this case the icon depends on the status of the issue itself:
             - if the archive type is "remote", the archive status of the issue
             is requested and the proper icon is shown when it arrives.
            */

            try {
                if (PPApplication.getArchiveType() == ArchiveSource.REMOTE_ARCHIVE) {
                    iconName = handleBookmarksIntent(activity, toolbarColor, dimension, bitmapLoader, menuElements, commandValue, menuItem);
                } else {
                    iconName = String.format("%s-icon-%s%d", iconPrefix, variantToken, index);
                }
            } catch (ArchiveException e) {
                e.printStackTrace();
                // An empty but non-null name still reaches setMenuItemIcon, so the action is still
                // registered.
                iconName = "";
            }

            // if the issue has a bookmark, use the correspinding icon, otherwise
            // leave the standard icon
            if (BookmarkFinder.findBookmark(favoritesStore.loadAll(), issueId) != null) {
                // The suffix is added to whichever name was chosen above, e.g. menu-icon-dark-2
                // becomes menu-icon-dark-2-filled.
                iconName = iconName + "-filled";
            }
        } else {
            iconName = String.format("%s-icon-%s%d", iconPrefix, variantToken, index);
        }
        setMenuItemIcon(toolbarColor, dimension, bitmapLoader, menuElements, commandValue, menuItem, iconName);
    }

    /**
     * Ids are list positions, so disabled commands leave gaps, and slot ids count past the full
     * list size.
     */
    private void addToolbarCommands(Menu menu, Activity activity, SparseArray toolbarItems, int toolbarColor) {
        List<ToolbarCommand> toolbarCommands = commandSource.getReaderItems();
        for (int i = 0; i < toolbarCommands.size(); i++) {
            ToolbarCommand command = toolbarCommands.get(i);

            if (command.isEnabled()) {
                try {
                    final MenuItem menuItem = menu.add(
                            Menu.NONE,
                            i,
                            Menu.NONE,
                            command.getTitle());

                    // 24 dp in pixels is both the requested size and the scaled icon size.
                    int dimension = PPUtilities.dpToPx(activity.getApplicationContext(),
                            24);

                    imageLoader.loadAsync(command.getIconUrl(), dimension, dimension, new ImageLoader.ImageCallback() {
                        @Override
                        public void setImageBitmap(Bitmap bitmap) {
                            // Runs when the image arrives; scales to the exact icon size, then
                            // tints non-transparent pixels with the toolbar colour through SRC_IN.
                            Bitmap b = Bitmap.createScaledBitmap(bitmap, dimension, dimension, false);

                            Drawable d = new BitmapDrawable(activity.getResources(), b);

                            d.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_IN);
                            menuItem.setIcon(d);
                        }
                    });


                    // Registered right away, before the icon arrives, with the command URL as both
                    // MenuAction arguments.
                    toolbarItems.put(menuItem.getItemId(), new MenuAction(command.getUrl(), command.getUrl()));

                    MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
                } catch (Exception e) {
                    // A failing command is logged and skipped, and later commands are still added.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used as the UI-thread task in updateArchivedIcon.
     */
    private void applyIcon(int toolbarColor, int dimension, BitmapLoader bitmapLoader, SparseArray menuElements, String commandValue, MenuItem menuItem, String iconName) {
        setMenuItemIcon(toolbarColor, dimension, bitmapLoader, menuElements, commandValue, menuItem, iconName);
    }

    private void updateArchivedIcon(Activity activity, int toolbarColor, int dimension, BitmapLoader bitmapLoader, SparseArray menuElements, String commandValue, MenuItem menuItem, Boolean archived) {
        // Unboxes archived, so the callback value must not be null.
        String iconName = archived ? "/assets/archived-icon.png" : "/assets/not-archived-icon.png";
        // runOnUiThread runs the task at once on the UI thread and otherwise queues it there, so
        // the archive answer can come from any thread.
        activity.runOnUiThread(() -> applyIcon(toolbarColor, dimension, bitmapLoader, menuElements, commandValue, menuItem, iconName));
    }

    private void setMenuItemIcon(int toolbarColor, int dimension, BitmapLoader bitmapLoader, SparseArray menuElements, String commandValue, MenuItem menuItem, String iconName) {

        // A null name skips both the icon and the action, leaving the item without an entry in
        // menuElements.
        if (iconName != null) {

            BitmapDrawable icon = bitmapLoader.loadImageTinted(iconName, dimension, toolbarColor);

            if (icon != null) {
                menuItem = menuItem.setIcon(icon);
                MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            }

            // Registered even when the icon fails to load; a later call for the same item
            // overwrites the entry.
            menuElements.put(menuItem.getItemId(), new MenuAction(commandValue, commandValue));
        }
    }

    private String handleBookmarksIntent(Activity activity, int toolbarColor, int dimension, BitmapLoader bitmapLoader, SparseArray menuElements, String commandValue, MenuItem menuItem) {
        Intent i = activity.getIntent();
        String iconName;
        // Ids come from the launching intent's extras, not from the issueId given to addMenuItem.
        String issueId = i.getStringExtra("READER_INTENT_ISSUE_ID");
        String publicationId = i.getStringExtra("READER_INTENT_PUBLICATION_ID");
        IssueArchive issueArchive = PPApplication.requireAppInstance().getStorage();
        requestArchiveState(activity, toolbarColor, dimension, bitmapLoader, menuElements, commandValue, menuItem, issueId, publicationId, issueArchive);
        // Returned at once as the placeholder until the archive answers.
        iconName = "/assets/not-archived-icon.png";
        return iconName;
    }

    private void requestArchiveState(Activity activity, int toolbarColor, int dimension, BitmapLoader bitmapLoader, SparseArray menuElements, String commandValue, MenuItem menuItem, String issueId, String publicationId, IssueArchive issueArchive) {
        // The callback value is cast to Boolean and passed on with everything needed to redraw
        // this item.
        issueArchive.addIssue(publicationId, issueId, archived -> updateArchivedIcon(activity, toolbarColor, dimension, bitmapLoader, menuElements, commandValue, menuItem, (Boolean) archived));
    }

    private boolean shouldShowCommand(String commandValue, Activity activity, boolean isHome) {
        if (StringUtils.isBlank(commandValue)) {
            return false;
        }

        switch (commandValue.toLowerCase()) {
            case "ralsavia://search":
                return activity instanceof PPPdfReaderActivity;
            case "ralsavia://edit":
                return commandSource.isAnnotationsToolEnabled() && activity instanceof PPPdfReaderActivity;
            case "ralsavia://toc":
                // The table of contents entry appears only on the home screen; unlisted commands
                // always show.
                return isHome;
            default:
                return true;
        }
    }

    /**
     * Returns one id-to-action map holding both command items and slot items.
     */
    @Override
    public SparseArray buildMenu(Menu menu, AppConfiguration config, Activity activity, String issueId, int toolbarColor, int minimumMenuItems, int dimension, boolean isHome) {
        BitmapLoader bitmapLoader = new BitmapLoader(activity.getResources(), activity.getAssets());
        final SparseArray menuElements = new SparseArray();

        // Runs first so command items take ids from 0, which slot ids count past.
        addToolbarCommands(menu, activity, menuElements, toolbarColor);

        String variantToken;
        String commandValue;

        // Inclusive bound, so minimumMenuItems of 3 visits slots 1 to 4.
        for (int i = 1; i <= minimumMenuItems + 1; i++) {
            //If we are using a variant of this menu we need to compose the properties

            variantToken = StringUtils.isBlank(variant) ? "" : String.format("%s-", variant);

            // With prefix menu and variant dark, slot 3 reads menu-url-dark-3.
            commandValue = config.getString2(String.format("%s-url-%s%d", iconPrefix, variantToken, i));
            if (!shouldShowCommand(commandValue, activity, isHome)) {
                continue;
            }

            addMenuItem(menu, config, activity, toolbarColor, dimension, bitmapLoader, menuElements, i, variantToken, commandValue, issueId);
        }
        return menuElements;
    }

}
