/*
 * Builds the main menu's display items from the menu configuration and hands them to a subclass to
 * render. refresh asks the subclass whether it may run, pulls raw MenuItem2 entries from the
 * MenuItemsProvider, and stops when hasChanged finds the same top-level URLs in the same order.
 * Otherwise it converts every entry and its direct children into MenuItemData, then calls
 * refresh3. Titles and icons come from the configuration when they are set, and fall back to
 * string and drawable resources chosen by the item's tag. setActivity must run before any title
 * falls back to a resource, and destroy clears the activity again.
 */
package app.home3;

import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;
import com.tecnichenuove.elettro.R;

import app.config2.AppConfiguration;
import app.config2.MenuItem2;
import app.links.RalsaviaLink;
import app.telemetry.StringUtils;
import menu.MenuItemsProvider;
import navigation.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Metodo di base per condividere il codice dei presenter relativi al menu'
 * principale.
 */
public abstract class AbstractMenuPresenter implements BasePresenter, MainView {
    /**
     * Activity used to resolve string resources and to open links. It is null before setActivity
     * and after destroy, so the title fallback in getMenuTitle needs it set.
     */
    protected RalsaviaMenuActivity view;

    /**
     * Tag keys that match the cases in getTitleRes and getIconRes. Both switches use literals, so
     * editing a key here does not change either lookup.
     */
    protected final String profileKey = "profile";
    protected final String creditsKey = "credits";
    protected final String contactKey = "contactus";
    protected final String cydenexKey = "cydenex";
    protected final String archiveKey = "archive";
    protected final String settingsKey = "settings";
    protected final String channelKey = "channel";
    protected final String homeKey = "home";
    protected final String bookmarksKey = "bookmarks";
    protected final String rateAppKey = "ratethisapp";
    protected final String myIssuesKey = "myissues";

    /**
     * Last built menu. hasChanged compares fresh data against it, and it is replaced whole on each
     * refresh that finds a change.
     */
    protected ArrayList<MenuItemData> items = new ArrayList<>();

    protected AppConfiguration configStore;
    protected Navigator navigator;
    /**
     * Supplies the raw MenuItem2 list. showProgress replaces it, so later refreshes read from a
     * new provider over the same configuration.
     */
    protected MenuItemsProvider source;

    public AbstractMenuPresenter(
            AppConfiguration configStore,
            Navigator navigator
    ) {
        this.configStore = configStore;
        this.navigator = navigator;
        this.source = new MenuItemsProvider(configStore);
    }

    /**
     * Uses the configured title when it is non-empty. Otherwise it looks up the resource for the
     * tag, so an unknown tag yields the text of R.string.empty.
     */
    private String getMenuTitle(MenuItem2 data) {
        String title = data.getTitle();
        if (StringUtils.isEmpty(title)) {
            int titleId = this.getTitleRes(data.getTag());
            title = this.view.getString(titleId);
        }
        return title;
    }

    /**
     * A top-level item gets a resource icon id only when it has no icon URL; when a URL is set,
     * iconId stays -1. A child always gets a resource id from its tag, along with an icon URL that
     * may be null.
     */
    private MenuItemData buildItem(MenuItem2 item) {
        String title = this.getMenuTitle(item);

        String url = item.getUrl();

        String customIconUrl = item.getIconUrl();
        String icon = item.getTag();

        List subitems = new ArrayList();

        int iconId = -1;
        if (StringUtils.isEmpty(customIconUrl)) {
            iconId = this.getIconRes(icon);
            // An empty URL is turned into null, so a top-level item carries either a URL or a
            // resource id, never an empty string.
            customIconUrl = null;
        }

        // Only one level of children is copied, and each child gets an empty child list.
        for (MenuItem2 entry : item.getChildren()) {
            String subIconUrl = entry.getIconUrl();
            if (StringUtils.isEmpty(subIconUrl)) {
                subIconUrl = null;
            }

            MenuItemData submenu = new MenuItemData(
                    getMenuTitle(entry),
                    entry.getUrl(),
                    entry.getTag(),
                    subIconUrl,
                    this.getIconRes(entry.getTag()),
                    Collections.emptyList()
            );

            subitems.add(submenu);
        }

        return new MenuItemData(
                title, url,
                icon, customIconUrl, iconId,
                subitems
        );
    }

    /**
     * Keeps the source order, so index i of items lines up with index i of the source list that
     * hasChanged compares next time.
     */
    private ArrayList buildItems(ArrayList sourceItems) {
        ArrayList items = new ArrayList(sourceItems.size());

        for (MenuItem2 entry : (ArrayList<MenuItem2>) sourceItems) {
            items.add(this.buildItem(entry));
        }

        return items;
    }

    /**
     * Maps a tag to a title string resource. Tags with no case here, such as settings or
     * bookmarks, map to R.string.empty. A null key throws NullPointerException from the string
     * switch.
     */
    public int getTitleRes(String key) {
        switch (key) {
            case "profile":
                return R.string.sp_account;
            case "credits":
                return R.string.sp_credits;
            case "contactus":
                return R.string.sp_contact_us;
            case "cydenex":
                return R.string.sp_cydenex;
            case "archive":
                return R.string.archive_label;
            case "home":
                return R.string.sp_home;
            default:
                return R.string.empty;
        }
    }

    /**
     * Compares only top-level URLs, position by position, and ignores titles, icons and children.
     * An empty cache always counts as changed, so the first refresh builds the menu even when the
     * source is empty too. Example: old [home, archive] and new [home, settings], with different
     * URLs at index 1, return true at i = 1.
     */
    protected boolean hasChanged(ArrayList newItems) {
        if (items.isEmpty() || items.size() != newItems.size()) {
            return true;
        }

        for (int i = 0; i < items.size(); i++) {
            MenuItemData oldItem = items.get(i);
            MenuItem2 newItem = (MenuItem2) newItems.get(i);

            String oldUrl = oldItem.getUrl();
            String newUrl = newItem.getUrl();

            if (!StringUtils.isEqual(newUrl, oldUrl)) {
                return true;
            }
        }

        return false;
    }

    public void setActivity(RalsaviaMenuActivity activity) {
        this.view = activity;
    }

    /**
     * Creates a link handler for the URL against the current activity and executes its open
     * action. Any exception is printed and reported as false instead of propagating.
     */
    protected boolean tryNavigate(String url) {
        try {
            RalsaviaLink linkHandler = RalsaviaLink.create(this.view, url);
            linkHandler.open().execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void destroy() {
        this.view = null;
    }

    /**
     * channel and home share one drawable, and unknown tags get R.drawable.pixel. A null key
     * throws, as in getTitleRes.
     */
    protected int getIconRes(String key) {
        switch (key) {
            case "bookmarks":
                return R.drawable.ic_bookmarks;
            case "profile":
                return R.drawable.sso_sign_in;
            case "myissues":
                return R.drawable.ic_my_issues;
            case "contactus":
                return R.drawable.contattaci;
            case "ratethisapp":
                return R.drawable.rating;
            case "archive":
                return R.drawable.icon_library;
            case "channel":
            case "home":
                return R.drawable.icon_feed;
            case "cydenex":
                return R.drawable.home;
            case "credits":
                return R.drawable.credits;
            case "settings":
                return R.drawable.ui_settings_icon;
            default:
                return R.drawable.pixel;
        }
    }

    @Override
    public void refresh() {
        // The steps run in order: the availability check, then the change check against the cached
        // items, and only then the rebuild and refresh3. Unchanged data therefore causes no
        // redraw.
        if (!this.isAvailable()) {
            return;
        }

        ArrayList ui = this.source.getItems();
        if (!this.hasChanged(ui)) {
            return;
        }

        this.items = this.buildItems(ui);

        this.refresh3();
    }

    @Override
    public void showProgress() {
        // Only replaces the provider. Nothing here triggers a refresh.
        this.source = new MenuItemsProvider(this.configStore);
    }

    /**
     * Subclass gate, checked before refresh reads any data.
     */
    abstract protected boolean isAvailable();

    /**
     * Called only after items holds the newly built menu.
     */
    abstract protected void refresh3();
}
