/*
 * Builds an app bar whose title or logo, navigation icon and action menu are set from outside. A
 * caller passes menu items and ToolbarCommand lists to updateMenu, which clears the menu and
 * either copies the items as actions plus one action per enabled command, or, for larger sets,
 * nests everything under an inflated submenu item. Each command is stored in a SparseArray keyed
 * by its menu item id, and onMenuItemClick runs the stored ActivityCommand or forwards the click
 * to a delegate listener or the host activity. Colors come from theme resources, live
 * configuration listeners and the Viewer listener, and invalidateMenu reapplies the tints to the
 * icons after each change. saveState and restoreState keep the title and logo in a Bundle under
 * keys suffixed with the view id.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.binding.ActivityCommand;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.host.Viewer;
import app.home2.NavigationHub;
import app.image.cache.ImageLoader;
import app.images.BitmapLoader;
import app.links.RalsaviaLink;
import app.liveconfig.ViewTargetListener;
import app.cydenex.template.CydenexViewFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import java.util.ArrayList;
import java.util.List;

public class CustomToolbar extends Toolbar implements Toolbar.OnMenuItemClickListener, Viewer.Listener
{
    /**
     * Static, so it is shared by every instance. updateMenu overwrites it when the host is a
     * PPNativeHomeActivity, and updateLogoGravity reads it.
     */
    private static int                    HOME_STYLE;

    @BindView(R.id.native_home_activity_toolbar_first_level_title)
    PPTextView                          toolbarTitle;

    @BindView(R.id.native_home_activity_logo)
    CachedUrlImageView                  toolbarLogo;

    private FragmentActivity              activityContext;
    /**
     * This class never assigns this field or the ones below. They must be non-null by the time
     * initView calls setNavigationIcon and setupColors, which dereference configuration,
     * ThemeManager and preferences.
     */
    Viewer ThemeManager;

    ImageLoader imageLoader;
    BitmapLoader bitmapLoader;
    CydenexViewFactory resourceHelper;
    LiveConfigurationListener preferences;
    AppConfiguration configuration;

    /**
     * Maps a menu item id to the object built for that command. It is null until loadCommands or
     * loadSubmenuCommands runs, and null again after clearCommands. The keys are each command's
     * index in its source list, which is also used as the item id.
     */
    private SparseArray commands;
    /**
     * Delegate for clicks on items that have no command. The toolbar itself stays registered with
     * the superclass as the listener.
     */
    private Toolbar.OnMenuItemClickListener menuClickListener;

    /**
     * Tint for checked checkable items (see getItemTint).
     */
    private int                          selectedColor;
    /**
     * Tint for unchecked checkable items.
     */
    private int                          unselectedColor;
    /**
     * Tint for command items, non-checkable items and the title.
     */
    private int                          tintColor;

    /**
     * The inflated item that hosts the submenu. It is null after resetMenu until buildSubmenu or
     * loadSubmenuCommands inflates it.
     */
    MenuItem                          pointsMenuItem;
    /**
     * Null unless the configured UI bar type is enabled, so each use checks it first.
     */
    private BurgerArrowDrawable navigationDrawable;

    /**
     * Inflation constructor. All setup happens in initView.
     */
    public CustomToolbar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    /**
     * True when a command is stored under the item's id. False whenever commands is null.
     */
    private boolean hasCommand(MenuItem menuItem)
    {
        return commands != null && commands.get(menuItem.getItemId()) != null;
    }

    private boolean isCheckableItem(MenuItem menuItem)
    {
        return menuItem.isCheckable();
    }

    /**
     * Same test as hasCommand. getItemTint uses it so command items keep the plain tint rather
     * than a checked or unchecked color.
     */
    private boolean isCommandItem(MenuItem menuItem)
    {
        return commands != null && commands.get(menuItem.getItemId()) != null;
    }

    /**
     * A Uri with no scheme, such as a bare path, is loaded through bitmapLoader by setToolbarLogo.
     * A null Uri gives false.
     */
    private boolean isSchemeless(Uri uri)
    {
        return uri != null && uri.getScheme() == null;
    }

    /**
     * Callback for the async icon loads in addMenuCommand. invalidateMenu then applies the current
     * tint to the new icon.
     */
    private void setIconBitmap(MenuItem menuItem, Bitmap bitmap)
    {
        menuItem.setIcon(new BitmapDrawable(getResources(), bitmap));
        invalidateMenu();
    }

    /**
     * The one-element array is the holder that the lambda in addSubmenuCommand captures. SRC_IN
     * keeps only the bitmap's alpha shape and fills it with the tint. invalidateMenu walks only
     * top-level items, so this submenu icon keeps its filter.
     */
    private void setTintedIconBitmap(Drawable adrawable[], int tint, MenuItem menuItem, Bitmap bitmap)
    {
        adrawable[0] = new BitmapDrawable(getResources(), bitmap);
        adrawable[0].setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
        menuItem.setIcon(adrawable[0]);
        invalidateMenu();
    }

    /**
     * Throws NullPointerException if the item has no command. onMenuItemClick checks hasCommand
     * before calling it.
     */
    private boolean runCommand(MenuItem menuItem)
    {
        ((ActivityCommand)commands.get(menuItem.getItemId())).execute();
        return true;
    }

    /**
     * Drops pointsMenuItem together with the items, so loadSubmenuCommands inflates a fresh
     * submenu host instead of reusing a removed one.
     */
    private void resetMenu()
    {
        clearMenu();
        pointsMenuItem = null;
    }

    /**
     * Empties the map and releases it. The loaders create a new map, so old ids never survive a
     * rebuild.
     */
    private void clearCommands()
    {
        if(commands != null)
        {
            commands.clear();
            commands = null;
        }
    }

    private void clearMenu()
    {
        getMenu().clear();
    }

    /**
     * Reads the key saveLogo wrote. For example, a view id of 42 gives the key "toolbarLogo42".
     * When the key is absent nothing changes, so the restored title stays shown.
     */
    private void restoreLogo(Bundle bundle)
    {
        Uri uri = (Uri)bundle.getParcelable((new StringBuilder()).append("toolbarLogo").append(getId()).toString());
        if(uri != null)
        {
            setToolbarLogo(uri);
        }
    }

    /**
     * Snapshots the current items into a new list. restoreState passes this list to updateMenu,
     * which clears the menu before copying the items back.
     */
    private List getMenuItems()
    {
        ArrayList arraylist = new ArrayList();
        for(int i = 0; i < getMenu().size(); i++)
        {
            arraylist.add(getMenu().getItem(i));
        }

        return arraylist;
    }

    /**
     * Always calls setToolbarTitle, even when the key is missing, so the title view becomes
     * visible. restoreLogo runs afterwards and replaces it when a logo was saved.
     */
    private void restoreTitle(Bundle bundle)
    {
        setToolbarTitle(bundle.getString((new StringBuilder()).append("toolbarTitle").append(getId()).toString()));
    }

    /**
     * The Uri comes from the tag that setToolbarLogo stores. Nothing is written when no logo was
     * set.
     */
    private void saveLogo(Bundle bundle)
    {
        if(toolbarLogo != null)
        {
            Uri uri = (Uri)toolbarLogo.getTag();
            if(uri != null)
                bundle.putParcelable((new StringBuilder()).append("toolbarLogo").append(getId()).toString(), uri);
        }
    }

    /**
     * Uses the same key format as restoreTitle: "toolbarTitle" followed by the view id.
     */
    private void saveTitle(Bundle bundle)
    {
        bundle.putString((new StringBuilder()).append("toolbarTitle").append(getId()).toString(), getToolbarTitle());
    }

    /**
     * Changes the gravity on the existing LayoutParams object of the custom_toolbar FrameLayout.
     * The cast requires that view to be a direct child of this Toolbar. Nothing happens when the
     * layout has no such view.
     */
    private void updateLogoGravity()
    {
        Toolbar.LayoutParams layoutparams;
        FrameLayout framelayout = (FrameLayout)findViewById(R.id.custom_toolbar);
        if(framelayout != null)
        {
            layoutparams = (Toolbar.LayoutParams)framelayout.getLayoutParams();
            // home style 6 aligns the logo to the start, any other style centers it
            int gravity;
            if(HOME_STYLE == 6)
                gravity = Gravity.START;
            else
                gravity = Gravity.CENTER;
            layoutparams.gravity = gravity;
        }
    }

    /**
     * Adds one always-shown menu item per enabled command, using the command's index as the item
     * id. Disabled commands leave gaps: with three commands where the second is disabled, ids 0
     * and 2 are added.
     */
    private void loadCommands(List list)
    {
        clearCommands();
        if(list != null)
        {
            commands = new SparseArray();
            for(int i = 0; i < list.size(); i++)
            {
                ToolbarCommand toolbarcommand = (ToolbarCommand)list.get(i);
                if(toolbarcommand.isEnabled())
                    addMenuCommand(i, toolbarcommand);
            }

        }
    }

    /**
     * Re-creates each item in this toolbar's menu with the same group, id, order and title, then
     * copies the check state, icon and visibility. The source items may come from a menu that was
     * just cleared, as in the snapshot from restoreState.
     */
    private void copyMenuItems(List list)
    {
        if(list != null)
        {
            for(MenuItem menuitem1 : (List<MenuItem>)list)
            {
                MenuItem menuitem = copyMenuItem(menuitem1);
                menuitem.setChecked(menuitem1.isChecked());
                menuitem.setCheckable(menuitem1.isCheckable());
                menuitem.setIcon(menuitem1.getIcon());
                menuitem.setVisible(menuitem1.isVisible());
                // With more than four items, every copied item goes to overflow.
                // Otherwise each one is shown as an action.
                if(list.size() > 4)
                    menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                else
                    menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

        }
    }

    /**
     * Must run after buildSubmenu. It reuses the pointsMenuItem that buildSubmenu inflated, and
     * inflates one itself only when the items list was null.
     */
    private void loadSubmenuCommands(List list)
    {
        clearCommands();
        if(list != null)
        {
            if(pointsMenuItem == null)
                pointsMenuItem = inflateSubmenuItem();
            commands = new SparseArray();
            for(int i = 0; i < list.size(); i++)
            {
                ToolbarCommand toolbarcommand = (ToolbarCommand)list.get(i);
                if(toolbarcommand.isEnabled())
                    addSubmenuCommand(i, toolbarcommand);
            }

        }
    }

    /**
     * Copies each item into the submenu of pointsMenuItem. Each copy's title is recolored and
     * centered through spans, and its icon gets a tint filter. The filter is set on the source
     * item's own drawable, which is then set on the copy.
     */
    private void buildSubmenu(List list)
    {
        clearMenu();
        if(list != null)
        {
            pointsMenuItem = inflateSubmenuItem();
            for(MenuItem menuitem2 : (List<MenuItem>)list)
            {
                int tint = getResources().getColor(R.color.primary_tint_color_1);
                Drawable drawable = menuitem2.getIcon();
                PorterDuffColorFilter porterduffcolorfilter = new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN);
                if(drawable != null)
                    drawable.setColorFilter(porterduffcolorfilter);
                CharSequence charsequence = menuitem2.getTitle();
                SpannableString spannablestring = new SpannableString(charsequence);
                spannablestring.setSpan(new ForegroundColorSpan(tint), 0, spannablestring.length(), 0);
                spannablestring.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannablestring.length(), 0);
                SubMenu submenu = pointsMenuItem.getSubMenu();
                MenuItem menuitem1 = submenu.add(menuitem2.getGroupId(), menuitem2.getItemId(), menuitem2.getOrder(), spannablestring);
                menuitem1.setIcon(menuitem2.getIcon());
            }

        }
    }

    /**
     * Creates the item before its icon arrives. The icon appears when imageLoader delivers the
     * 24dp bitmap. If any step throws, the exception is printed and the loop in loadCommands
     * continues with the next command.
     */
    private void addMenuCommand(int itemId, ToolbarCommand toolbarcommand)
    {
        try
        {
            MenuItem menuitem = getMenu().add(0, itemId, 0, toolbarcommand.getTitle());
            // Command items are always shown, so they never drop to overflow.
            menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            int iconSize = PPUtilities.dpToPx(getContext(), 24);
            String iconUrl = toolbarcommand.getIconUrl();
            imageLoader.loadAsync(iconUrl, iconSize, iconSize, bitmap -> setIconBitmap(menuitem, bitmap));
            // The value stored is whatever open() returns for the command's URL. onMenuItemClick
            // later casts it to ActivityCommand.
            commands.put(menuitem.getItemId(), RalsaviaLink.create(activityContext, toolbarcommand.getUrl()).open());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Order matters. loadCommands adds the command items first, the copied items follow, and one
     * invalidateMenu call tints them all.
     */
    private void showCommands(List list, List list1)
    {
        clearMenu();
        loadCommands(list1);
        copyMenuItems(list);
        invalidateMenu();
    }

    /**
     * Copies only identity and title into this toolbar's menu. copyMenuItems sets the rest.
     */
    private MenuItem copyMenuItem(MenuItem menuitem)
    {
        Menu menu = getMenu();
        int groupId = menuitem.getGroupId();
        int itemId = menuitem.getItemId();
        int order = menuitem.getOrder();
        CharSequence charsequence = menuitem.getTitle();
        return menu.add(groupId, itemId, order, charsequence);
    }

    /**
     * Makes checkable items act as one single-choice group across the top-level menu: every item
     * is unchecked, then the clicked one is checked. Clicks on non-checkable items leave all check
     * states untouched.
     */
    private void setMenuItemChecked(MenuItem menuitem)
    {
        if(!isCheckableItem(menuitem))
        {
            return;
        }
        int itemCount = getMenu().size();
        for(int j = 0; j < itemCount; j++)
        {
            getMenu().getItem(j).setChecked(false);
        }
        menuitem.setChecked(true);
    }

    /**
     * Builds the burger/arrow icon in the theme text color only when the UI bar type is enabled.
     * Otherwise navigationDrawable stays null.
     */
    private void setNavigationIcon(Context context)
    {
        if(configuration.getUiBarType().isEnabled())
        {
            navigationDrawable = new BurgerArrowDrawable(context, ThemeManager.getTextColor(), BurgerArrowDrawable.Stroke.THIN);
            setNavigationIcon(navigationDrawable);
        }
    }

    private void setSelectedMenuItemColor(int color)
    {
        selectedColor = color;
        invalidateMenu();
    }

    private void setUnselectedMenuItemColor(int color)
    {
        unselectedColor = color;
        invalidateMenu();
    }

    /**
     * Seeds the three menu colors from resources. It then registers listeners keyed by
     * configuration string ids that update the background or one of the three colors and retint
     * the menu.
     */
    private void setupColors(Context context)
    {
        unselectedColor = ViewThemeUtils.getResourceColor(context, R.color.primary_background_color_3);
        selectedColor = ViewThemeUtils.getResourceColor(context, R.color.accent_background_color_1);
        tintColor = ViewThemeUtils.getResourceColor(context, R.color.primary_tint_color_1);

        preferences.register(R.string.key_primary_background_color_1, new ViewTargetListener(this) {
            @Override
            public void bind(Object obj)
            {
                CustomToolbar.this.setBackgroundColor(PPUtilities.getColorOrDefault(obj.toString(), R.color.primary_background_color_1));
                CustomToolbar.this.invalidateMenu();
            }
        });

        preferences.register(R.string.key_accent_background_color_1, new ViewTargetListener(this) {
            @Override
            public void bind(Object obj)
            {
                // The current selected color is passed as the fallback for the incoming value.
                int currentColor = getSelectedColor(CustomToolbar.this);
                setSelectedColor(CustomToolbar.this, PPUtilities.getColorOrDefault(obj.toString(), currentColor));
                CustomToolbar.this.invalidateMenu();
            }
        });

        preferences.register(R.string.key_primary_background_color_3, new ViewTargetListener(this) {
            @Override
            public void bind(Object obj)
            {
                int currentColor = getUnselectedColor(CustomToolbar.this);
                setUnselectedColor(CustomToolbar.this, PPUtilities.getColorOrDefault(obj.toString(), currentColor));
                CustomToolbar.this.invalidateMenu();
            }
        });

        preferences.register(R.string.key_primary_tint_color_1, new ViewTargetListener(this) {
            @Override
            public void bind(Object obj)
            {
                int currentColor = getPrimaryTint(CustomToolbar.this);
                setPrimaryTint(CustomToolbar.this, PPUtilities.getColorOrDefault(obj.toString(), currentColor));
                CustomToolbar.this.invalidateMenu();
            }
        });

        // Registers for theme callbacks. onDetachedFromWindow removes the registration again.
        ThemeManager.addListener(this);
        setTitleTextColor(tintColor);
        toolbarTitle.setTextColor(tintColor);
    }

    /**
     * Requires pointsMenuItem to exist, which loadSubmenuCommands ensures before calling. The
     * title is colored and centered like buildSubmenu's items, and the icon is tinted once when it
     * arrives.
     */
    private void addSubmenuCommand(int itemId, ToolbarCommand toolbarcommand)
    {
        try
        {
            int tint = getResources().getColor(R.color.primary_tint_color_1);
            int iconSize = PPUtilities.dpToPx(getContext(), 24);
            SpannableString spannablestring = new SpannableString(toolbarcommand.getTitle());
            spannablestring.setSpan(new ForegroundColorSpan(tint), 0, spannablestring.length(), 0);
            spannablestring.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannablestring.length(), 0);
            SubMenu submenu = pointsMenuItem.getSubMenu();
            MenuItem menuitem = submenu.add(0, itemId, 0, spannablestring);
            Drawable adrawable[] = {
                null
            };
            imageLoader.loadAsync(toolbarcommand.getIconUrl(), iconSize, iconSize, bitmap -> setTintedIconBitmap(adrawable, tint, menuitem, bitmap));
            commands.put(menuitem.getItemId(), RalsaviaLink.create(activityContext, toolbarcommand.getUrl()).open());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void showSubmenuCommands(List list, List list1)
    {
        buildSubmenu(list);
        loadSubmenuCommands(list1);
        invalidateMenu();
    }

    private MenuItem inflateSubmenuItem()
    {
        // Inflates the submenu resource into this toolbar's menu and returns its R.id.points item,
        // forced to always show. The resource must contain that id, or the call on the found item
        // throws.
        MenuInflater menuinflater = activityContext.getMenuInflater();
        int menuId = R.menu.menu_with_submenu;
        Menu menu = getMenu();
        menuinflater.inflate(menuId, menu);
        MenuItem menuitem = getMenu().findItem(R.id.points);
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuitem;
    }

    /**
     * Command items and non-checkable items get tintColor. Checkable items get selectedColor when
     * checked and unselectedColor otherwise.
     */
    private int getItemTint(MenuItem menuitem)
    {
        int tint;
        if(isCommandItem(menuitem) || !menuitem.isCheckable())
            tint = tintColor;
        else
        if(menuitem.isChecked())
            tint = selectedColor;
        else
            tint = unselectedColor;
        return tint;
    }

    /**
     * Inflates the layout into this view and binds the title and logo fields. It then wires the
     * navigation icon, colors and click handling. routeToolbar is skipped in the layout editor.
     */
    private void initView(Context context)
    {
        LayoutInflater layoutinflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
        int layoutId = R.layout.custom_toolbar;
        ViewGroup viewgroup = (ViewGroup)layoutinflater.inflate(layoutId, this);
        ButterKnife.bind(this, viewgroup);
        if(!isInEditMode())
            NavigationHub.routeToolbar(this);
        setNavigationIcon(context);
        setupColors(context);
        // Passing null installs this view as the superclass listener with no delegate, so clicks
        // reach onMenuItemClick from the start.
        setOnMenuItemClickListener(null);
    }

    /**
     * Clears both header views, so setToolbarTitle and setToolbarLogo each show only their own
     * view.
     */
    private void hideHeader()
    {
        toolbarTitle.setText(null);
        toolbarTitle.setVisibility(View.GONE);
        toolbarLogo.setVisibility(View.GONE);
    }

    /**
     * The title is restored before the logo, so a saved logo wins. The current menu items are
     * rebuilt without a submenu because false is passed as the flag. A failure in the rebuild is
     * printed, and the restored title and logo stay in place.
     */
    public void restoreState(FragmentActivity fragmentActivity, Bundle bundle, List list)
    {
        restoreTitle(bundle);
        restoreLogo(bundle);
        try
        {
            updateMenu(fragmentActivity, getMenuItems(), list, false);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void saveState(Bundle bundle)
    {
        saveLogo(bundle);
        saveTitle(bundle);
    }

    /**
     * list holds menu items and list1 holds ToolbarCommands. With the flag set, more than one item
     * or more than two commands switch to the submenu layout. For example, 1 item and 3 commands
     * go to the submenu, while 1 item and 2 commands stay as actions.
     */
    public void updateMenu(FragmentActivity fragmentActivity, List list, List list1, boolean flag)
    {
        // The activity is kept for submenu inflation, link creation and click routing. A host that
        // is not a PPNativeHomeActivity leaves HOME_STYLE at its previous value.
        activityContext = fragmentActivity;
        if(activityContext instanceof PPNativeHomeActivity)
            HOME_STYLE = ((PPNativeHomeActivity)activityContext).getHomeMode();
        resetMenu();
        if(flag)
        {
            if(list != null && list.size() > 1 || list1 != null && list1.size() > 2)
                showSubmenuCommands(list, list1);
            else
                showCommands(list, list1);
        } else
        {
            showCommands(list, list1);
        }
    }

    /**
     * Switches the icon to its arrow state and runs the animation. Does nothing when no navigation
     * drawable exists.
     */
    public void startArrowAnimation()
    {
        if(navigationDrawable != null)
        {
            navigationDrawable.setIconState(BurgerArrowDrawable.IconState.ARROW);
            navigationDrawable.start();
        }
    }

    @Override
    public void onSecondaryBackgroundColorChanged(int color)
    {
    }

    /**
     * Recolors the toolbar title, the bound title view and the navigation icon.
     */
    @Override
    public void onTintColorChanged(int color)
    {
        setTitleTextColor(color);
        toolbarTitle.setTextColor(color);
        if(navigationDrawable != null)
            navigationDrawable.setColor(color);
    }

    public String getToolbarTitle()
    {
        return toolbarTitle.getText().toString();
    }

    /**
     * Reapplies an SRC_IN color filter from getItemTint to each top-level item's icon, skipping
     * items without an icon. It is called after every color change, check change and menu rebuild.
     */
    public void invalidateMenu()
    {
        Menu menu = getMenu();
        int itemCount = menu.size();
        for(int j = 0; j < itemCount; j++)
        {
            MenuItem menuitem = menu.getItem(j);
            Drawable drawable = menuitem.getIcon();
            if(drawable != null)
            {
                int tint = getItemTint(menuitem);
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                drawable.setColorFilter(tint, mode);
            }
        }

    }

    @Override
    public void onPrimaryBackgroundColorChanged(int color)
    {
        // Applies the color at full opacity.
        PPUtilities.setBackgroundColorWithAlpha(color, 1.0F, this);
    }

    /**
     * Unregisters the theme listener and drops the activity and the delegate. The commands map is
     * emptied but kept, unlike in clearCommands.
     */
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        ThemeManager.removeListener(this);
        activityContext = null;
        menuClickListener = null;
        if(commands != null)
            commands.clear();
    }

    /**
     * Updates the check state and tints first, then dispatches the click. Returns true only when a
     * command ran. Delegated clicks return false whatever the delegate returned.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        boolean flag;
        setMenuItemChecked(menuItem);
        invalidateMenu();
        // Only items with a command are routed as commands, and the activity must be a
        // PPNativeHomeActivity for showProgress.
        if(hasCommand(menuItem))
        {
            ((PPNativeHomeActivity)activityContext).showProgress();
            flag = runCommand(menuItem);
        } else
        {
            flag = false;
            if(menuClickListener != null)
            {
                menuClickListener.onMenuItemClick(menuItem);
            } else
            {
                ((PPNativeHomeActivity)activityContext).onMenuItemClick(menuItem);
            }
        }
        return flag;
    }

    /**
     * Keeps this view as the listener registered with the superclass and stores the argument as
     * the delegate.
     */
    @Override
    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener onmenuitemclicklistener)
    {
        menuClickListener = onmenuitemclicklistener;
        super.setOnMenuItemClickListener(this);
    }

    /**
     * Hides the title first so only the logo shows. Schemeless Uris are loaded through
     * bitmapLoader and others through setImageURI. The Uri is kept as the tag for saveLogo.
     */
    public void setToolbarLogo(Uri uri)
    {
        hideHeader();
        if(isSchemeless(uri))
        {
            BitmapDrawable bitmapdrawable = bitmapLoader.loadImage(uri.toString(), -1);
            toolbarLogo.setImageDrawable(bitmapdrawable);
        } else
        {
            toolbarLogo.setImageURI(uri);
        }
        toolbarLogo.setTag(uri);
        toolbarLogo.setVisibility(View.VISIBLE);
        updateLogoGravity();
    }

    /**
     * Hides the logo and shows the text. The view becomes visible even when the text is null.
     */
    public void setToolbarTitle(String title)
    {
        hideHeader();
        toolbarTitle.setText(title);
        toolbarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Animates back to the burger and posts the runnable when the animation ends, then removes the
     * listener so it fires only once. When no navigation drawable exists, the runnable never runs.
     */
    public void animateBurgerThen(Runnable runnable)
    {
        if(navigationDrawable != null)
        {
            navigationDrawable.setIconState(BurgerArrowDrawable.IconState.BURGER);
            Animator.AnimatorListener animatorlistener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator)
                {
                    // new Handler() binds to the Looper of the thread delivering the animation
                    // end.
                    Handler handler = new Handler();
                    handler.post(runnable);
                    navigationDrawable.setAnimationListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animator)
                {
                }

                @Override
                public void onAnimationRepeat(Animator animator)
                {
                }

                @Override
                public void onAnimationStart(Animator animator)
                {
                }
            };
            navigationDrawable.setAnimationListener(animatorlistener);
            navigationDrawable.start();
        }
    }



    /**
     * Static accessors that the anonymous listeners in setupColors use to read and write the
     * private colors.
     */
    static int getPrimaryTint(CustomToolbar customToolbar){
        return customToolbar.tintColor;
    }
    static int getSelectedColor(CustomToolbar customToolbar){
        return customToolbar.selectedColor;
    }
    static int getUnselectedColor(CustomToolbar customToolbar){
        return customToolbar.unselectedColor;
    }




    /**
     * Static setters paired with the getters above, called from the same listeners.
     */
    static  void setPrimaryTint(CustomToolbar customToolbar,int primaryTint){
        customToolbar.tintColor=primaryTint;
    }
    static  void setSelectedColor(CustomToolbar customToolbar,int selectedColor){
        customToolbar.selectedColor=selectedColor;
    }
    static  void setUnselectedColor(CustomToolbar customToolbar,int unselectedColor){
        customToolbar.unselectedColor=unselectedColor;
    }

    /**
     * Returns the navigation drawable, or null when the bar type was disabled.
     */
    static BurgerArrowDrawable getNavigationDrawable(CustomToolbar customToolbar){
        return customToolbar.navigationDrawable;
    }

}
