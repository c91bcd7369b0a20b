/*
 * Maps a home template number (1 to 8) to the layouts, view ids, colour keys, layout managers and
 * issue-action objects that the home, publication-list, issue and bookmarks screens use.
 * Configured template names such as "tablet5" or "home7_grid" are turned into numbers through
 * templateIds, and 7 and 8 are the two layouts of the home7 design. Many methods are plain switch
 * tables with a default branch for numbers they do not list, and several return resource ids even
 * where the method name suggests a count or size. A few methods paint views directly and then
 * register colour keys with a LiveConfigurationListener, so later configuration values can
 * recolour those views. No method writes templateIds after construction; the methods otherwise
 * work only from their arguments and Android resources.
 */
package app.cydenex.template;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import app.home3.IssueActionListener;
import app.archive3.ArchiveLayoutStyle;
import app.archive3.ArchivePanel;
import app.bookmarks2.BookmarksLayoutHolder;
import app.bookmarks2.ThemeColors;
import app.config2.LiveConfigurationListener;
import app.feed.TabbedFragment;
import app.issue.ui.IssueColorTheme;
import app.issue2.FirstIssueItemActions;
import app.issue2.PagedIssueItemActions;
import app.issue2.PlainIssueItemActions;
import app.liveconfig.ViewTargetListener;
import app.theme.BaseColors;
import app.theme.DarkColors;
import app.theme.DefaultColors;
import app.theme.ViewStyler;
import app.theme2.ColorTheme;
import app.theme2.IssueToolbarListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.CydenexBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.CydenexBannersContainer;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import rensatia.IssueActionMenu;
import rensatia.IssueThemeColors;

import navigation.Navigator;

import panels.sync.ViewActionListener;

import template3.Template3ColorTheme;
import template3.Template3IssueActions;
import template5.Template5ColorTheme;
import template5.Template5IssueActions;
import template6.Template6ColorTheme;
import template6.Template6IssueActions;
import template7.Template78DarkColors;
import template7.Template78ThemeColors;

import ui.issue.Template4IssueActions;
import ui.issue.ThemeColorPalette;

import webpanel.action.PanelActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The only instance state is templateIds, which is filled in its initializer and only read by the
 * methods below.
 */
public class CydenexTemplate implements CydenexViewFactory {

    /**
     * Lookup from a configured template name to the number the other methods switch on. Several
     * names share a number: phone and tablet names of one template map together, "home7" and
     * "home7_phone" both give 7, and "home7_grid" gives 8. The map is raw, so values come back as
     * Object and callers cast them to int.
     */
    private final Map templateIds = new HashMap() {
        {
            put("tablet1", 1);
            put("phone1", 1);
            put("tablet2", 2);
            put("phone3", 3);
            put("tablet3", 3);
            put("tablet4", 4);
            put("phone4", 4);
            put("phone5", 5);
            put("tablet5", 5);
            put("phone6", 6);
            put("tablet6", 6);
            put("home7", 7);
            put("home7_grid", 8);
            put("home7_phone", 7);
        }
    };

    /**
     * Builds a list layout from an integer resource that holds a column count. Any value other
     * than -1 gives a GridLayoutManager with that many columns, so resource qualifiers can switch
     * a template between grid and list per device. -1 means no grid and gives a
     * LinearLayoutManager whose direction orientationFor derives from the template and the current
     * screen orientation. The resoucer id must name an integer resource, because
     * Resources.getInteger throws NotFoundException otherwise.
     */
    private RecyclerView.LayoutManager createLayoutManager(int template, Activity activity, int resoucer) {
        final int cols = activity.getResources().getInteger(resoucer);
        int orientation;
        // Only -1 selects the list branch; any other value becomes the span count, and
        // GridLayoutManager rejects span counts below 1, so the resource must be -1 or at least 1.
        if (cols != -1) {
            return new GridLayoutManager(activity, cols);
        } else {
            //Default case
            orientation = orientationFor(
                    template,
                    activity.getResources().getConfiguration().orientation);

        }

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(orientation);
        return manager;
    }

    /**
     * Template 3 is always vertical and template 5 always horizontal; every other template scrolls
     * horizontally unless the screen is in landscape. For example, template 1 gives HORIZONTAL in
     * portrait and VERTICAL in landscape. Template 5 in landscape still gives HORIZONTAL, because
     * the template == 5 test short-circuits before orientation is checked. An undefined
     * orientation counts as not landscape.
     */
    private int orientationFor(int template, int orientation) {
        if (template != 3 && (template == 5 || orientation != Configuration.ORIENTATION_LANDSCAPE)) {
            return RecyclerView.HORIZONTAL;
        }
        return RecyclerView.VERTICAL;
    }

    /**
     * Sends the same position and container id to each listener in list order. A null list means
     * there is nobody to notify and returns at once; an empty list does nothing.
     */
    private void notifyListeners(ArrayList<PositionListener> listeners, int position, int paperId) {
        if (listeners == null) {
            return;
        }
        for (PositionListener positionListener: listeners) {
            positionListener.onPositionChanged(position, paperId);
        }
    }

    /**
     * Makes the title bold for every template except 4, keeping the view's current typeface
     * family. Template 4 titles are not touched at all.
     */
    @Override
    public void bindTextColor(int position, TextView titleTextView) {
        if (position != 4) {
            Typeface typeface = titleTextView.getTypeface();
            titleTextView.setTypeface(typeface, Typeface.BOLD);
        }
    }

    /**
     * Publication-selection grid. The column count comes from the pub_sel_grid_col integer
     * resource and the position argument is not read, so every caller gets the same grid shape.
     * createRecyclerLayoutManager delegates templates 7 and 8 here.
     */
    @Override
    public LayoutManager createGridLayoutManager(Activity activity, int position) {
        final int cols = activity.getResources().getInteger(
                R.integer.pub_sel_grid_col);
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, cols);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        return layoutManager;
    }

    @Override
    public boolean hidesPriceLabel(int viewType) {
        // View types 1 to 6 keep their price label; every other value, including 7 and 8 (whose
        // price label is empty), returns true.
        return !(viewType == 1 ||
                viewType == 2 ||
                viewType == 3 ||
                viewType == 4 ||
                viewType == 5 ||
                viewType == 6);
    }

    /**
     * Returns the issue-details layout resource for a template, not a span size. Only templates 1,
     * 2, 3 and 7 have a details layout. 4, 5, 6, 8 and any unknown number get empty_layout, so 8,
     * the grid variant of home7, does not share 7's details layout.
     */
    @Override
    public int getSpanSize2(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.fragment_issue_details_template_1;
            case 2:
                return R.layout.fragment_issue_details_template_2;
            case 3:
                return R.layout.fragment_issue_details_template_3;
            case 7:
                return R.layout.fragment_issue_details_template_7_a;
            default:
                return R.layout.empty_layout;
        }
    }

    @Override
    public boolean isHeaderItem(int position) {
        return position == 5;
    }

    /**
     * Icon name for the two home7 variants; every other template gets an empty string, never null.
     */
    @Override
    public String getItemTitle(int template) {
        switch (template) {
            case 7:
            case 8:
                return "ui-icon-bookmarks";
            default:
                return "";
        }
    }

    /**
     * True for templates 1, 2, 4 and 5. The context is not consulted, so the answer does not
     * depend on device or configuration.
     */
    @Override
    public boolean shouldShowBanner(int position, Context context) {
        return position == 1 ||
                position == 2 ||
                position == 4 ||
                position == 5;
    }

    /**
     * Returns a string resource id that names a live-configuration colour key, not a height.
     * Template 3 uses the first secondary background, 5 the third primary background, and 7 and 8
     * the second secondary background. Every other number falls back to the first primary
     * background.
     */
    @Override
    public int getBannerHeight(int position, Context context) {
        switch (position) {
            case 3:
                return R.string.key_secondary_background_color_1;
            case 5:
                return R.string.key_primary_background_color_3;
            case 7:
            case 8:
                return R.string.key_secondary_background_color_2;
            default:
                return R.string.key_primary_background_color_1;
        }
    }

    /**
     * Chooses the per-template column-count resource and lets createLayoutManager decide between
     * grid and list. Template 8 reads the 7b resource. Unknown numbers reuse template 1's resource
     * but still pass their own number on, so orientationFor sees the real number. For example, 9
     * with a column count of -1 gives a horizontal list in portrait.
     */
    @Override
    public LayoutManager createLinearLayoutManager(int position, Activity activity) {
        switch (position) {
            case 1:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_1);
            case 2:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_2);
            case 3:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_3);
            case 4:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_4);
            case 5:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_5);
            case 6:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_6);
            case 7:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_7a);
            case 8:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_7b);
            default:
                return createLayoutManager(position, activity, R.integer.cydenex_list_cols_template_1);
        }
    }

    /**
     * Bookmarks list: all templates share one column resource. The template number matters only
     * for the list direction, which is used when that resource is -1.
     */
    @Override
    public LayoutManager createStaggeredLayoutManager(int position, Activity activity) {
        return createLayoutManager(position, activity, R.integer.bookmarks_list_columns);
    }


    /**
     * Returns a colour-key string resource, not a padding. Template 3 uses the first primary tint,
     * 4 and 5 the second primary background, and all others the first primary background.
     */
    @Override
    public int getItemPadding(int position) {
        switch (position) {
            case 3:
                return R.string.key_primary_tint_color_1;
            case 4:
            case 5:
                return R.string.key_primary_background_color_2;
            default:
                return R.string.key_primary_background_color_1;
        }
    }

    /**
     * Paints the view with the template's background colour straight away and then registers the
     * matching key. The view therefore shows the built-in colour until the live configuration
     * supplies one. Template 4 uses the second primary background, 7 and 8 the second secondary
     * background, and everything else the third primary background. The return value is the colour
     * resource id, not the resolved colour, and the listener is used without a null check.
     */
    @Override
    public int bindItemView(int position, LiveConfigurationListener liveConfgurationListener, Context context, View itemView) {
        int colorId, key;

        switch (position) {
            case 4:
                colorId = R.color.primary_background_color_2;
                key = R.string.key_primary_background_color_2;
                break;
            case 7:
            case 8:
                colorId = R.color.secondary_background_color_2;
                key = R.string.key_secondary_background_color_2;
                break;
            default:
                colorId = R.color.primary_background_color_3;
                key = R.string.key_primary_background_color_3;
                break;
        }
        itemView.setBackgroundColor(ViewThemeUtils.getResourceColor(context, colorId));
        liveConfgurationListener.bindBackgroundColor(key, itemView);
        return colorId;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return position == 5;
    }

    /**
     * Only templates 3, 7 and 8 recolour the title and date, both with the first secondary tint,
     * and bind that key for live updates. Every other template leaves the texts untouched and
     * returns -1. The return value is otherwise the colour resource id.
     */
    @Override
    public int bindIssueTexts(int position, PPTextView textView, PPTextView dateView, LiveConfigurationListener liveConfgurationListener, Context context) {
        int color = -1;
        int key = -1;
        switch (position) {
            case 3:
            case 7:
            case 8:
                color = R.color.secondary_tint_color_1;
                key = R.string.key_secondary_tint_color_1;
                break;
        }
        // color and key are always set together, so testing key alone tells whether a colour was
        // chosen.
        if (key != -1) {
            // Either text view may be null and is then skipped, so a layout without a date view
            // still works.
            if (textView != null) {
                textView.setTextColor(ViewThemeUtils.getResourceColor(context, color));
                liveConfgurationListener.bindTextColor(key, textView);
            }
            if (dateView != null) {
                dateView.setTextColor(ViewThemeUtils.getResourceColor(context, color));
                liveConfgurationListener.bindTextColor(key, dateView);
            }
        }
        return color;
    }

    @Override
    public boolean isFullWidthItem(int position) {
        return position == 7 || position == 8;
    }

    @Override
    public boolean isSelectable(int position) {
        return position == 3;
    }

    /**
     * Styles a bookmarks layout. View types 7 and 8 use the Template78ThemeColors palette and
     * every other view type uses the base ThemeColors. The palette, view, context and listener
     * then go to BookmarksLayoutHolder.bind.
     */
    @Override
    public void onItemClick(int viewType, LiveConfigurationListener liveConfgurationListener, View view, Context context) {
        ThemeColors colors;
        switch (viewType) {
            case 7:
            case 8:
                colors = new Template78ThemeColors();
                break;
            default:
                colors = new ThemeColors();
                break;
        }
        new BookmarksLayoutHolder(colors)
                .bind(context, view, liveConfgurationListener);
    }

    @Override
    public boolean isVisibleItem(int template) {
        return true;
    }

    @Override
    public boolean isPromoItem(int position) {
        return position == 3 || position == 7 || position == 8;
    }

    @Override
    public boolean appendsPublicationNameToTitle(int template) {
        return template == 6;
    }

    /**
     * Finds a bottom bar that is already inflated in the activity's layout, for templates 1, 2, 4
     * and 5 only. Templates 3, 6, 7, 8 and unknown numbers get null. findViewById also returns
     * null when the id is not in the current layout, so callers must handle a missing bar.
     */
    @Override
    public CydenexBottomBar createBottomBar(Activity activity, int scrollableTemplate) {
        switch (scrollableTemplate) {
            case 1:
                return activity.findViewById(R.id.native_home_activity_template_1_bottombar);
            case 2:
                return activity.findViewById(R.id.native_home_activity_template_2_bottombar);
            case 4:
                return activity.findViewById(R.id.native_home_activity_template_4_bottombar);
            case 5:
                return activity.findViewById(R.id.native_home_activity_template_5_bottombar);
        }
        return null;
    }

    /**
     * True only for template 5. bindItemDecoration uses this to decide whether to bind a live
     * background colour.
     */
    @Override
    public boolean isLocked(int template) {
        return template == 5;
    }

    /**
     * Returns the issue-list fragment layout for a template, not a count. Templates 1, 2, 8 and
     * unknown numbers share the generic fragment_issue_list, so 8 does not get template 7's list
     * layout.
     */
    @Override
    public int getColumnCount(int viewType) {
        switch (viewType) {
            case 3:
                return R.layout.fragment_issue_list_template_3;
            case 4:
                return R.layout.fragment_issue_list_template_4;
            case 5:
                return R.layout.fragment_issue_list_template_5;
            case 6:
                return R.layout.template6_cydenex_list;
            case 7:
                return R.layout.fragment_issue_list_template_7;
            default:
                return R.layout.fragment_issue_list;
        }
    }

    @Override
    public boolean isEnabledItem(int viewType) {
        return viewType != 3 &&
                viewType != 7 &&
                viewType != 8;
    }

    /**
     * Excludes the same templates as isEnabledItem plus template 6. isDividerRow delegates here,
     * so a change to this set changes both methods.
     */
    @Override
    public boolean isDividerItem(int position) {
        return position != 3 &&
                position != 6 &&
                position != 7 &&
                position != 8;
    }

    /**
     * A row of the given template gets a divider exactly when its items do.
     */
    @Override
    public boolean isDividerRow(int itemId) {
        return isDividerItem(itemId);
    }

    /**
     * Returns the same colour resource for every position; the argument is not read.
     */
    @Override
    public int getMarginTop(int position) {
        return R.color.accent_tint_color_1;
    }

    @Override
    public boolean isEmptyItem(int viewType) {
        return viewType == 3
                || viewType == 5;
    }


    /**
     * Icon name for the two home7 variants and empty for all others. getItemTitle and getItemLabel
     * use the same 7/8 split with different icon names.
     */
    @Override
    public String getTitleAt(int position) {
        switch (position) {
            case 7:
            case 8:
                return "ui-icon-cydenex";
            default:
                return "";
        }
    }

    /**
     * Tablets always get 2, whatever the template. On phones only templates 3, 7 and 8 get 2, and
     * every other template keeps the starting value of 0.
     */
    @Override
    public int resolveColumns(boolean isTablet, int template) {
        int cols = 0;
        if (isTablet) {
            cols = 2;
        } else {
            switch (template) {
                case 3:
                case 7:
                case 8:
                    cols = 2;
                    break;
            }
        }
        return cols;
    }

    /**
     * Template 4 gets a PanelActionListener; every other template, unknown numbers included, gets
     * PagedIssueItemActions. Both receive the request code. createDetailView is the variant
     * without a request code and with a separate class per template.
     */
    @Override
    public ViewActionListener createIssueView(int position, FragmentActivity activity, IssueModel issue, Navigator navigator, int requestCode, IssueActionListener issueListener) {
        switch (position) {
            case 4: //Template 4
                return new PanelActionListener(activity, issue, navigator, requestCode, issueListener);
        }
        return new PagedIssueItemActions(activity, issue, navigator, requestCode, issueListener);
    }

    /**
     * Converts a configured template name to its number. The name must be a key of templateIds: a
     * missing key yields null, and unboxing it in the cast throws NullPointerException.
     * getStringIndex is the lookup that returns -1 instead.
     */
    @Override
    public int indexOfTitle(String template) {
        return (int) templateIds.get(template);
    }

    /**
     * Publications-list fragment layout. Templates 3 and 5 have their own, 7 and 8 share one, and
     * all others use the multi-publication selection layout.
     */
    @Override
    public int getPageCount(int viewType) {
        switch (viewType) {
            case 3:
                return R.layout.fragment_publications_list_template_3;
            case 5:
                return R.layout.fragment_publications_list_template_5;
            case 7:
            case 8:
                return R.layout.fragment_publications_list_template_7;
            default:
                return R.layout.fragment_multi_publication_selection;
        }
    }

    /**
     * Always styles with DefaultColors. The template number only reaches ViewStyler.applyTheme, so
     * the palette never changes here, unlike in bindItem and bindSection.
     */
    @Override
    public void bindViewHolder(Context context, LiveConfigurationListener liveConfgurationListener, SPViewHolder viewHolder,
                               int template) {
        DefaultColors colors = new DefaultColors();
        new ViewStyler(colors, liveConfgurationListener, viewHolder).applyTheme(template);
    }

    @Override
    public boolean isReadOnly(int position) {
        return position == 3;
    }

    /**
     * Two-step lookup: the name goes to a template number through templateIds, then the number
     * goes to a bottom-menu item id. For example, "home7_phone" gives 7 and so menu_template_7_A.
     * "phone6" gives 6, which has no case and falls to template 1's menu. A name missing from the
     * map throws, as in indexOfTitle. getItemCount holds the same number-to-id table.
     */
    @Override
    public int getMenuIdByTitle(String title) {
        int position = (int) templateIds.get(title);
        switch (position) {
            case 2:
                return R.id.native_home_activity_menu_template_2;
            case 3:
                return R.id.native_home_activity_menu_template_3;
            case 4:
                return R.id.native_home_activity_menu_template_4;
            case 5:
                return R.id.native_home_activity_menu_template_5;
            case 7:
                return R.id.native_home_activity_menu_template_7_A;
            case 8:
                return R.id.native_home_activity_menu_template_7_B;
            case 1:
            default:
                return R.id.native_home_activity_menu_template_1;
        }
    }

    /**
     * Reads the tab text size from an integer resource, so the value is a plain number in whatever
     * unit the caller applies, not a density-scaled dimension. Template 4 has its own size and all
     * others share the default. In the second branch the int is widened to float by the
     * conditional expression.
     */
    @Override
    public float getDimension2(Context context, int template) {
        Resources resources = context.getResources();
        return template == 4
                ? (float) resources.getInteger(R.integer.tab_textsize_template_4)
                : resources.getInteger(R.integer.tab_textsize_template_def);
    }

    /**
     * Colour key for templates 7 and 8; -1 tells the caller there is no key to bind.
     */
    @Override
    public int getSectionType(int viewType) {
        return viewType == 7 || viewType == 8
                ? R.string.key_secondary_tint_color_2 : -1;
    }

    /**
     * Label string resource. The home7 variants get the empty string resource instead of sp_buy,
     * which matches hidesPriceLabel hiding the label for 7 and 8.
     */
    @Override
    public int getItemId(int template) {
        switch (template) {
            case 7:
            case 8:
                return R.string.empty;
            default:
                return R.string.sp_buy;
        }
    }

    /** The night mode that a configuration's colour mode ("dark", "light") asks for. */
    @Override
    public int resolveColorMode(String colormode) {
        // The literal is the receiver, so a null colormode is accepted. Like any value other than
        // "dark" or "light" in any letter case, it ends at MODE_NIGHT_FOLLOW_SYSTEM.
        if ("dark".equalsIgnoreCase(colormode)) {
            return androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;
        }
        if ("light".equalsIgnoreCase(colormode)) {
            return androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
        }
        return androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    @Override
    public String getItemLabel(int template) {
        switch (template) {
            case 7:
            case 8:
                return "ui-icon-library";
            default:
                return "";
        }
    }



    /**
     * Gives the view a highlight background: the issue_list_selected_item_highlight drawable
     * tinted with the template's colour. Template 2 uses the second primary background, 5 the
     * first secondary background, and unlisted numbers the first accent background. Templates 3,
     * 4, 7 and 8 choose no colour resource and no key, so they never get a live listener.
     */
    @Override
    public void decorateView(final Context context, final View view, final int position, LiveConfigurationListener liveConfigurationListener) {
        int color = -1;
        int colorKey = -1;
        final Drawable drawable;
        switch (position) {
            case 2:
                color = R.color.primary_background_color_2;
                colorKey = R.string.key_primary_background_color_2;
                break;
            case 4:
            case 3:
                break;
            case 5:
                color = R.color.secondary_background_color_1;
                colorKey = R.string.key_secondary_background_color_1;
                break;
            case 7:
            case 8:
                break;
            default:
                color = R.color.accent_background_color_1;
                colorKey = R.string.key_accent_background_color_1;
                break;
        }
        final int colorResource = ViewThemeUtils.getResourceColor(context, color);

        drawable = ViewThemeUtils.getResourceDrawable(context,
                R.drawable.issue_list_selected_item_highlight);
        if (drawable != null) {
            // SRC_IN keeps the drawable's shape and alpha and replaces its colours with the tint
            // colour.
            drawable.setColorFilter(colorResource, PorterDuff.Mode.SRC_IN);
        }
        ViewThemeUtils.setBackgroundDrawable(view, drawable);
        // A null listener is accepted; it only means the highlight never follows later
        // configuration changes.
        if (liveConfigurationListener != null && colorKey != -1) {
            // The listener re-tints the same captured drawable instance and sets it again as the
            // background, so each new configured colour replaces the previous tint. drawable has
            // to be final to be captured here.
            liveConfigurationListener.register(colorKey, new ViewTargetListener(view) {
                @Override
                public void bind(Object newColor) {
                    if (drawable != null) {
                        // The new value arrives as an Object and is read through toString(), with
                        // Color.BLACK passed as the fallback colour.
                        int colorResource = PPUtilities.getColorOrDefault(newColor.toString(), Color.BLACK);
                        drawable.setColorFilter(colorResource, PorterDuff.Mode.SRC_IN);
                        ViewThemeUtils.setBackgroundDrawable(view, drawable);
                    }
                }
            });
        }
    }

    @Override
    public boolean isHighlighted(int position) {
        return position == 5;
    }

    /**
     * Publication row layout per template. Templates 3 and 5 have their own, 7 and 8 share
     * template 7's, and all others use row_publication.
     */
    @Override
    public int getItemWeight(int template) {
        switch (template) {
            case 3:
                return R.layout.publication_list_element_template_3;
            case 5:
                return R.layout.publication_list_element_template_5;
            case 7:
            case 8:
                return R.layout.publication_list_element_template_7;
            default:
                return R.layout.row_publication;
        }
    }

    /**
     * Only templates 4 and 5 have a banners container in their home layout. Every other number
     * returns null, as does a lookup whose id is absent from the current layout.
     */
    @Override
    public CydenexBannersContainer createBannersContainer(Activity activity, int template) {
        switch (template) {
            case 4:
                return activity.findViewById(R.id.native_home_activity_template_4_banners_container);
            case 5:
                return activity.findViewById(R.id.native_home_activity_template_5_banners_container);
        }
        return null;
    }

    @Override
    public boolean appendsPublishedDateToTitle(int template) {
        return template == 6;
    }

    /**
     * Returns the bottom-menu item id for a template number, not a count. It uses the same table
     * as the second step of getMenuIdByTitle, so 6 and unknown numbers fall back to template 1's
     * menu. containsAll maps these ids back to numbers.
     */
    @Override
    public int getItemCount(int template) {
        int res;
        switch (template) {
            case 2:
                res = R.id.native_home_activity_menu_template_2;
                break;
            case 3:
                res = R.id.native_home_activity_menu_template_3;
                break;
            case 4:
                res = R.id.native_home_activity_menu_template_4;
                break;
            case 5:
                res = R.id.native_home_activity_menu_template_5;
                break;
            case 7:
                res = R.id.native_home_activity_menu_template_7_A;
                break;
            case 8:
                res = R.id.native_home_activity_menu_template_7_B;
                break;
            case 1:
            default:
                res = R.id.native_home_activity_menu_template_1;
                break;
        }
        return res;
    }

    /**
     * Publication-list layout, chosen by template and, for template 3, by how many publications
     * there are. Template 3 builds a grid whose last, incomplete row is stretched across the
     * width. Template 5 is a linear list whose direction depends on device and orientation. 7 and
     * 8 reuse createGridLayoutManager, and all others get a vertical list. Every branch of case 3
     * returns, so it never falls through into case 5.
     */
    @Override
    public LayoutManager createRecyclerLayoutManager(Activity activity, int position, int itemCount) {
        switch (position) {
            case 3:
                // Zero or one publication: a grid with a single span that scrolls horizontally, so
                // the items form one row.
                if (itemCount < 2) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 1);
                    manager.setOrientation(RecyclerView.HORIZONTAL);
                    return manager;
                } else if (itemCount == 2) {
                    GridLayoutManager manager = new GridLayoutManager(activity, 2);
                    manager.setOrientation(RecyclerView.VERTICAL);
                    return manager;
                } else if (itemCount == 3) {
                    final int nCols = activity.getResources().getInteger(R.integer.publication_list_cols_template_3);
                    if (nCols > 2) {
                        GridLayoutManager manager = new GridLayoutManager(activity, 3);
                        manager.setOrientation(RecyclerView.VERTICAL);
                        return manager;
                    } else {
                        GridLayoutManager manager = new GridLayoutManager(activity, 2);
                        manager.setOrientation(RecyclerView.VERTICAL);
                        return manager;
                    }
                } else { //More than three publications
                    // More than three publications: the resource's column count decides. The span
                    // lookups below read the itemCount passed in here, not the adapter's current
                    // count. The manager therefore only fits that count, and a changed count needs
                    // a new manager.
                    final int nCols = activity.getResources().getInteger(R.integer.publication_list_cols_template_3);
                    GridLayoutManager manager = new GridLayoutManager(activity, nCols);
                    manager.setOrientation(RecyclerView.VERTICAL);

                    // Two columns: when the count is odd, the last item spans both. For 5 items,
                    // positions 0 to 3 take one span each and position 4 takes 2.
                    if (nCols == 2) {
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (itemCount % 2 != 0) { //Last element is alone
                                    if (position == itemCount - 1) {
                                        return 2;
                                    }
                                }
                                return 1;
                            }
                        });
                    } else if (nCols == 3) {
                        // Three columns are built on a 6-span grid, where an item normally takes 2
                        // spans, so a last row of one or two items can still fill the width.
                        // Remainder 1 gives the last item all 6 spans; remainder 2 gives the last
                        // two items 3 spans each. For 8 items, 8 % 3 = 2, so positions 6 and 7
                        // take 3 spans each.
                        manager = new GridLayoutManager(activity, 6);
                        manager.setOrientation(RecyclerView.VERTICAL);
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (itemCount % 3 != 0) {
                                    if (itemCount % 3 == 1 && position == itemCount - 1) {
                                        return 6;
                                    } else if (itemCount % 3 == 2 && (position == itemCount - 1 || position == itemCount - 2)) {
                                        return 3;
                                    }
                                }
                                return 2;
                            }
                        });
                    } else if (nCols == 4) {
                        // Four columns are built on a 12-span grid, where an item normally takes 3
                        // spans. A remainder of 1, 2 or 3 gives the last one, two or three items
                        // 12, 6 or 4 spans each. For 7 items, 7 % 4 = 3, so positions 4, 5 and 6
                        // take 4 spans and fill the last row.
                        manager = new GridLayoutManager(activity, 12);
                        manager.setOrientation(RecyclerView.VERTICAL);
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (itemCount % 4 != 0) {
                                    if (itemCount % 4 == 1 && position == itemCount - 1) {
                                        return 12;
                                    } else if (itemCount % 4 == 2 && (position == itemCount - 1 || position == itemCount - 2)) {
                                        return 6;
                                    } else if (itemCount % 4 == 3 && (position == itemCount - 1 || position == itemCount - 2 || position == itemCount - 3)) {
                                        return 4;
                                    }
                                }
                                return 3;
                            }
                        });
                    }
                    // Any other column count, such as 1 or 5, keeps the plain grid built above
                    // with no span lookup, so a short last row is not stretched.
                    return manager;
                }
            case 5:
                // Phones always scroll horizontally. On tablets, portrait is horizontal and
                // landscape vertical. Any other orientation value leaves LinearLayoutManager's
                // default, which is vertical.
                LayoutManager layoutManager = new LinearLayoutManager(activity);
                boolean isPhone = activity.getResources().getBoolean(R.bool.is_phone);
                if (isPhone) {
                    ((LinearLayoutManager) layoutManager)
                            .setOrientation(RecyclerView.HORIZONTAL);
                } else {
                    int orientation = activity.getResources().getConfiguration().orientation;
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            ((LinearLayoutManager) layoutManager)
                                    .setOrientation(RecyclerView.HORIZONTAL);
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            ((LinearLayoutManager) layoutManager)
                                    .setOrientation(RecyclerView.VERTICAL);
                            break;
                    }
                }
                return layoutManager;
            case 7:
            case 8:
                return createGridLayoutManager(activity, position);
            default:
                LinearLayoutManager linearManager = new LinearLayoutManager(activity);
                linearManager.setOrientation(RecyclerView.VERTICAL);
                return linearManager;

        }
    }

    /**
     * 1 for the two home7 variants and 0 otherwise; the context is not read.
     */
    @Override
    public int getItemWidth(Context context, int viewType) {
        switch (viewType) {
            case 7:
            case 8:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Colour resource for 7 and 8; -1 for all others marks that there is none.
     */
    @Override
    public int getItemBackgroundPlaceholder(int viewType) {
        switch (viewType) {
            case 7:
            case 8:
                return R.color.secondary_tint_color_2;
            default:
                return -1;
        }
    }

    @Override
    public boolean hasItemDivider(int viewType) {
        return viewType != 6;
    }

    @Override
    public boolean isExpandable(int template) {
        return template == 7 || template == 8;
    }

    @Override
    public boolean isClickable(int template) {
        return template != 5;
    }

    /**
     * Returns a colour-key string resource for 7 and 8, not a gravity; -1 for all others.
     */
    @Override
    public int getItemGravity(int viewType) {
        switch (viewType) {
            case 7:
            case 8:
                return R.string.key_accent_background_color_1;
            default:
                return -1;
        }
    }

    /**
     * Returns the sliding tab view layout for templates 3, 7 and 8, not a height. -1 means the
     * template has no custom tab view.
     */
    @Override
    public int getItemHeight(int viewType) {
        switch (viewType) {
            case 3:
                return R.layout.sliding_tab_view_template_home_3;
            case 7:
            case 8:
                return R.layout.sliding_tab_view_template_home_7;
            default:
                return -1;
        }
    }

    @Override
    public boolean isFocusable(int viewType) {
        return viewType == 6;
    }

    /**
     * Colours a publication row by its place in a section. Template 5 colours only the
     * publication_name_text child: the first row of a section gets the second secondary background
     * and later rows are transparent. Unlisted templates colour the whole row, with the second
     * primary background on the first row and the third on later rows. Templates 3, 7 and 8 are
     * left unchanged.
     */
    @Override
    public void bindItemDecoration(Context context, int position, boolean isFirstInSection, View view, LiveConfigurationListener liveConfigurationListener) {
        int backgroundColor = -1;
        int colorKey = -1;
        View targetView = view;
        View title;
        switch (position) {
            case 3:
                break;
            case 5:
                title = view.findViewById(R.id.publication_name_text);
                targetView = title;
                if (isFirstInSection) {
                    backgroundColor = ViewThemeUtils.getResourceColor(
                            context, R.color.secondary_background_color_2);
                    colorKey = R.string.key_secondary_background_color_2;
                } else {
                    // Transparent has no colour key, so later rows of template 5 are never bound
                    // to a live colour.
                    backgroundColor = ViewThemeUtils.getResourceColor(context, R.color.transparent);
                }
                break;
            case 7:
            case 8:
                break;
            default:
                if (isFirstInSection) {
                    backgroundColor = ViewThemeUtils.getResourceColor(context, R.color.primary_background_color_2);
                    colorKey = R.string.key_primary_background_color_2;
                } else {
                    backgroundColor = ViewThemeUtils.getResourceColor(context, R.color.primary_background_color_3);
                    colorKey = R.string.key_primary_background_color_3;
                }
                break;


        }
        // -1 marks that no colour was chosen, which happens for templates 3, 7 and 8.
        if (backgroundColor != -1) {
            targetView.setBackgroundColor(backgroundColor);
        }
        // Live binding happens only when isLocked accepts the template, which is template 5, and
        // then only for the first row of a section. The default branch applies just the static
        // colour set above.
        if (isLocked(position) && colorKey != -1) {
            liveConfigurationListener.bindBackgroundColor(colorKey, targetView);
        }
    }

    /**
     * True for every number except 4, 5 and 6.
     */
    @Override
    public boolean isHiddenItem(int position) {
        return position != 4 && position != 5 && position != 6;
    }

    @Override
    public boolean isSelected(int position) {
        return position == 1 || position == 2 || position == 5;
    }

    /**
     * Returns a colour resource for templates 3, 7 and 8, not an order; -1 for all others.
     */
    @Override
    public int getItemOrder(int viewType) {
        switch (viewType) {
            case 3:
            case 7:
            case 8:
                return R.color.accent_background_color_1;
            default:
                return -1;
        }
    }

    /**
     * Translates a menu item id into a position and a container id, and notifies listeners only
     * for ids it recognises. An unknown id returns false and sends no notification. The template 5
     * menu reports position 5.
     */
    @Override
    public boolean containsAll(int viewType, ArrayList<PositionListener> listeners) {
        // The zeros are placeholders. They are sent only when a case matched, and every matching
        // case overwrites both values.
        int position = 0;
        int paperId = 0;
        boolean containsAll = true;
        // Case labels must be constant expressions, so this switch depends on the R.id fields
        // being final.
        switch (viewType) {
            case R.id.native_home_activity_menu_template_1:
                position = 1;
                paperId = R.id.native_home_activity_template_1;
                break;
            case R.id.native_home_activity_menu_template_2:
                position = 2;
                paperId = R.id.native_home_activity_template_2;
                break;
            case R.id.native_home_activity_menu_template_3:
                position = 3;
                paperId = R.id.native_home_activity_template_3;
                break;
            case R.id.native_home_activity_menu_template_4:
                position = 4;
                paperId = R.id.native_home_activity_template_4;
                break;
            case R.id.native_home_activity_menu_template_5:
                position = 5;
                paperId = R.id.native_home_activity_template_5;
                break;
            case R.id.native_home_activity_menu_template_6:
                position = 6;
                paperId = R.id.native_home_activity_template_6;
                break;
            case R.id.native_home_activity_menu_template_7_A:
                position = 7;
                paperId = R.id.native_home_activity_template_7_A;
                break;
            // For example, native_home_activity_menu_template_7_B notifies position 8 together
            // with the template_7_B container id.
            case R.id.native_home_activity_menu_template_7_B:
                position = 8;
                paperId = R.id.native_home_activity_template_7_B;
                break;
            default:
                containsAll = false;
                break;
        }
        if (containsAll) {
            notifyListeners(listeners, position, paperId);
        }
        return containsAll;
    }

    /**
     * Screen rectangle that a publication popover anchors to. Templates 3, 7 and 8 use a strip at
     * the right end of the level toolbar that is menu_item_width wide. All others, including 1 and
     * 2, which only fall into the default branch, use the publication selection button's
     * rectangle.
     */
    @Override
    public Rect getItemRect(Activity activity, int position) {
        Rect rect;
        switch (position) {
            case 3:
            case 7:
            case 8:
                final View toolbar = activity.findViewById(R.id.native_home_activity_toolbar_cydenex_level);
                rect = PublicationPopover.getViewRect(toolbar);
                final int w = (int) activity.getResources().getDimension(R.dimen.menu_item_width);
                // Keeps the right edge and moves the left edge inward: with right at 1080 and a
                // width of 168 px, left becomes 912. The cast truncates the dimension to whole
                // pixels.
                rect.left = rect.right - w;
                break;
            case 1:
            case 2:
            default:
                View view = activity.findViewById(R.id.fragment_tabbed_container_publication_selection_button);
                rect = PublicationPopover.getViewRect(view);
                break;
        }
        return rect;
    }


    /**
     * Display label for a template name, using the same name-to-number lookup as indexOfTitle.
     * Number 6 and any other number without a case read "Template 1". Both home7 variants name
     * their letter, so "home7_grid" gives 8 and "Template 7 B". Names absent from templateIds
     * throw.
     */
    @Override
    public String normalizeKey(String template) {
        switch ((int) templateIds.get(template)) {
            case 2:
                return "Template 2";
            case 3:
                return "Template 3";
            case 4:
                return "Template 4";
            case 5:
                return "Template 5";
            case 7:
                return "Template 7 A";
            case 8:
                return "Template 7 B";
            case 1:
            default:
                return "Template 1";
        }
    }

    /**
     * False only for template 4, template 6 and numbers outside 1 to 8.
     */
    @Override
    public boolean isSticky(int template) {
        return template == 1 ||
                template == 2 ||
                template == 3 ||
                template == 5 ||
                template == 7 ||
                template == 8;
    }

    /**
     * Dark palette: the home7 variants use Template78DarkColors and all others DarkColors.
     * viewType chooses the palette, and position is what ViewStyler.applyTheme receives.
     */
    @Override
    public void bindItem(int viewType, Context context, LiveConfigurationListener liveConfgurationListener, SPViewHolder holder,
                         int position) {
        DarkColors colors;
        switch (viewType) {
            case 7:
            case 8:
                colors = new Template78DarkColors();
                break;
            default:
                colors = new DarkColors();
                break;
        }
        new ViewStyler(colors, liveConfgurationListener, holder).applyTheme(position);
    }

    @Override
    public boolean isAnimated(int template) {
        return template == 3;
    }

    /**
     * False only for templates 4 and 5.
     */
    @Override
    public boolean isSwipeable(int itemPosition) {
        return !(itemPosition == 4 || itemPosition == 5);
    }

    /**
     * Returns the issue-list element layout, not a spacing. Each template from 1 to 8 has its own,
     * and unknown numbers reuse template 1's.
     */
    @Override
    public int getItemSpacing(int itemPosition) {
        switch (itemPosition) {
            case 1:
                return R.layout.issue_list_element_template_1;

            case 2:
                return R.layout.issue_list_element_template_2;

            case 3:
                return R.layout.issue_list_element_template_3;

            case 4:
                return R.layout.issue_list_element_template_4;

            case 5:
                return R.layout.issue_list_element_template_5;

            case 6:
                return R.layout.issue_list_element_template_6;

            case 7:
                return R.layout.issue_list_element_template_7_a;

            case 8:
                return R.layout.issue_list_element_template_7_b;
            default:
                return R.layout.issue_list_element_template_1;
        }
    }

    /**
     * Search icon drawable: template 6 uses toolbar_search and all others ic_search.
     */
    @Override
    public int getItemLevel(int template) {
        switch (template) {
            case 6:
                return R.drawable.toolbar_search;
            default:
                return R.drawable.ic_search;
        }
    }

    @Override
    public boolean isGrouped(int viewType) {
        return viewType == 7 || viewType == 8;
    }

    /**
     * Applies a fresh ArchiveLayoutStyle to the view through ArchivePanel. No template number is
     * involved, so every caller gets the same style.
     */
    @Override
    public void onItemBound(LiveConfigurationListener liveConfigurationListener, View view,
                            Context context) {
        final ArchiveLayoutStyle style = new ArchiveLayoutStyle();
        new ArchivePanel(style).bind(context, view, liveConfigurationListener);
    }

    /**
     * The archive tablet fragment is rejected before the template is checked. Otherwise templates
     * 1 and 2 always qualify, 4 qualifies only when the is_phone resource is false, and all others
     * never do.
     */
    @Override
    public boolean isCompatible(Context context, int position, TabbedFragment issueSelectionFragment) {
        if (issueSelectionFragment instanceof ArchiveIssueSelectionFragmentTablet) {
            return false;
        } else if (position == 1 || position == 2) {
            return true;
        } else if (position == 4) {
            return !context.getResources().getBoolean(R.bool.is_phone);
        } else {
            return false;
        }
    }

    /**
     * Returns a pixel height for itemSize publication rows, or -1 for templates 3, 5, 7 and 8.
     */
    @Override
    public int getSpanCount(Activity activity, int template, int itemSize) {
        switch (template) {
            case 3:
            case 5:
            case 7:
            case 8:
                return -1;
            default:
                final Resources resources = activity.getResources();
                // Dividing the pixel dimension by the display density gives dp. The product is
                // truncated to a whole dp before dpToPx converts it back. With a 160 px row at
                // density 2.0 the row is 80 dp, and itemSize 3 gives 240 dp for dpToPx.
                final float dimension = resources
                        .getDimension(R.dimen.row_publication_height)
                        / resources.getDisplayMetrics().density;
                return PPUtilities.dpToPx(activity, (int) (dimension * itemSize));
        }
    }

    @Override
    public int getStringIndex(String template, int defaultValue) {
        // Unlike indexOfTitle, a name missing from templateIds gives -1 instead of throwing,
        // because containsKey is checked first. A name that is present gives its number; for
        // example, "tablet4" gives 4.
        return templateIds.containsKey(template) ? (int) templateIds.get(template) : -1;
    }

    /**
     * Paints the view's background according to the template and binds the matching key for live
     * updates, returning the colour resource id. On phones, templates 1 and 2 get a transparent
     * background and no key, so nothing is bound; on tablets they use the first primary
     * background. A null listener is accepted and only skips binding.
     */
    @Override
    public int getItemScore(int itemPosition, LiveConfigurationListener liveConfigurationListener, View view, Context context) {
        int color;
        int colorKey;
        switch (itemPosition) {
            case 3:
            case 7:
            case 8:
                color = R.color.secondary_background_color_1;
                colorKey = R.string.key_secondary_background_color_1;
                break;
            case 4:
                color = R.color.primary_background_color_1;
                colorKey = R.string.key_primary_background_color_1;
                break;
            case 1:
            case 2:
                boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
                color = isPhone ? R.color.transparent : R.color.primary_background_color_1;
                colorKey = isPhone ? -1 : R.string.key_primary_background_color_1;
                break;
            case 5:
                color = R.color.secondary_background_color_2;
                colorKey = R.string.key_secondary_background_color_2;
                break;
            default:
                color = R.color.primary_background_color_3;
                colorKey = R.string.key_primary_background_color_3;
                break;
        }
        view.setBackgroundColor(ViewThemeUtils.getResourceColor(context, color));
        if (colorKey != -1 && liveConfigurationListener != null) {
            liveConfigurationListener.bindBackgroundColor(colorKey, view);
        }
        return color;
    }

    /**
     * Issue actions for the details screen. Each of templates 1 to 6 has its own class, 7 and 8
     * share FirstIssueItemActions, and unknown numbers get PlainIssueItemActions. No request code
     * is passed here, unlike in createIssueView.
     */
    @Override
    public ViewActionListener createDetailView(int position, FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener issueListener) {
        switch (position) {
            case 1:
                return new IssueActionMenu(activity, issue, navigator, issueListener);
            case 2:
                return new IssueToolbarListener(activity, issue, navigator, issueListener);
            case 3:
                return new Template3IssueActions(activity, issue, navigator, issueListener);
            case 4:
                return new Template4IssueActions(activity, issue, navigator, issueListener);
            case 5:
                return new Template5IssueActions(activity, issue, navigator, issueListener);
            case 6:
                return new Template6IssueActions(activity, issue, navigator, issueListener);
            case 7:
            case 8:
                return new FirstIssueItemActions(activity, issue, navigator, issueListener);
            default:
                return new PlainIssueItemActions(activity, issue, navigator, issueListener);
        }
    }

    /**
     * Returns the category row layout resource, not a count, and the same for every caller.
     */
    @Override
    public int getHeaderCount() {
        return R.layout.categories_list_element_template;
    }

    /**
     * Returns the categories list fragment layout resource, not a count.
     */
    @Override
    public int getFooterCount() {
        return R.layout.fragment_categories_list_template;
    }


    @Override
    public boolean isPinned(int template) {
        return (template == 3 || template == 5) ||
                (template == 7 || template == 8);
    }

    /**
     * Binds only the live text-colour key and sets no initial colour itself. Templates 3, 7 and 8
     * use the first secondary tint; all others, including 4 and unknown numbers, use the first
     * primary tint. The listener is used without a null check.
     */
    @Override
    public void bindTitle(int template, LiveConfigurationListener liveConfigurationListener, PPTextView textView) {
        int color;
        switch (template) {
            case 1:
            case 2:
                color = R.string.key_primary_tint_color_1;
                break;
            case 3:
            case 7:
            case 8:
                color = R.string.key_secondary_tint_color_1;
                break;
            case 4:
                color = R.string.key_primary_tint_color_1;
                break;
            default:
                color = R.string.key_primary_tint_color_1;
        }
        liveConfigurationListener.bindTextColor(color, textView);
    }


    /**
     * Returns the detail container view id for a template, not a height. Templates 4 and 5 return
     * -1 to mark that they have no detail container, and 6 and unknown numbers use template 1's
     * container.
     */
    @Override
    public int getRowHeight(int viewType) {
        switch (viewType) {
            case 2:
                return R.id.native_home_activity_template_2_detail_container;
            case 3:
                return R.id.native_home_activity_template_3_detail_container;
            case 4:
            case 5:
                return -1;
            case 7:
                return R.id.native_home_activity_template_7_A_detail_container;
            case 8:
                return R.id.native_home_activity_template_7_B_detail_container;
            case 1:
            default:
                return R.id.native_home_activity_template_1_detail_container;
        }
    }

    @Override
    public int getTotalItems() {
        return 1;
    }

    @Override
    public boolean isEnabled(int template) {
        return template == 4 || template == 5;
    }

    @Override
    public boolean isOpen(int template) {
        return template == 3 || template == 7 || template == 8;
    }

    /**
     * Tab padding in pixels. Template 4 reads four separate dimensions, and every other template
     * uses one default dimension on all four sides. getDimensionPixelSize rounds each value to
     * whole pixels.
     */
    @Override
    public Rect getPadding(Context context, int template) {
        int left, top, right, bottom;
        if (template == 4) {
            final Resources resources = context.getResources();
            left = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_left);
            top = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_top);
            right = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_rigth);
            bottom = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_bottom);
        } else {
            final Resources resources = context.getResources();
            left = resources.getDimensionPixelSize(R.dimen.tab_padding_template_def);
            right = top = bottom = left;
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns the tabbed container view id, not a margin. Template 6 has its own container; 1 and
     * unknown numbers use template 1's.
     */
    @Override
    public int getItemMargin(int itemPosition) {
        switch (itemPosition) {
            case 2:
                return R.id.native_home_activity_template_2_tabbed_container;
            case 3:
                return R.id.native_home_activity_template_3_tabbed_container;
            case 4:
                return R.id.native_home_activity_template_4_tabbed_container;
            case 5:
                return R.id.native_home_activity_template_5_tabbed_container;
            case 6:
                return R.id.native_home_activity_template_6_tabbed_container;
            case 7:
                return R.id.native_home_activity_template_7_A_tabbed_container;
            case 8:
                 return R.id.native_home_activity_template_7_B_tabbed_container;
            case 1:
            default:
                return R.id.native_home_activity_template_1_tabbed_container;
        }
    }

    /**
     * Returns a drawable for a template name, not a length: 7 gives list7_a, 8 gives list2 and all
     * others null_icon. The name must be a key of templateIds, as in indexOfTitle.
     */
    @Override
    public int getKeyLength(String title) {
        switch ((int) templateIds.get(title))  {
            case 7:
                return R.drawable.list7_a;
            case 8:
                return R.drawable.list2;
            default:
                return R.drawable.null_icon;
        }

    }

    @Override
    public void onItemLongClick(int viewType, LiveConfigurationListener liveConfigurationListener, View view, Context context) {
        // Re-applies getItemScore's background for every view type except 6 and 7, and discards
        // the returned colour id. Template 8 still goes through it and gets the first secondary
        // background; unknown numbers get the third primary background.
        if (viewType != 6 && viewType != 7) {
            getItemScore(viewType, liveConfigurationListener, view, context);
        }
    }

    @Override
    public boolean isChecked(int position) {
        return true;
    }

    @Override
    public boolean showsPublicationNameInGrid(int viewType) {
        // True for 3 and 8 only, so here the two home7 variants differ.
        return viewType == 3 || viewType == 8;
    }

    @Override
    public boolean isVisibleRow(int viewType) {
        return viewType != 3 && viewType != 6 && viewType != 7 && viewType != 8;
    }

    @Override
    public int getItemBackground(int viewType) {
        return R.color.accent_background_color_1;
    }

    /**
     * Returns the tabbed container layout, not a colour. Template 6 uses the web home layout, and
     * 1 and unknown numbers use template 1's.
     */
    @Override
    public int getItemColor(int itemPosition) {
        switch (itemPosition) {
            case 2:
                return R.layout.fragment_tabbed_container_template_2;
            case 3:
                return R.layout.fragment_tabbed_container_template_3;
            case 4:
                return R.layout.fragment_tabbed_container_template_4;
            case 5:
                return R.layout.fragment_tabbed_container_template_5;
            case 6:
                return R.layout.fragment_tabbed_web_home_template_6;
            case 7:
                return R.layout.fragment_tabbed_container_template_7_a;
            case 8:
                return R.layout.fragment_tabbed_container_template_7_b;
            case 1:
            default:
                return R.layout.fragment_tabbed_container_template_1;
        }
    }

    /**
     * Templates 3, 7 and 8 always return true and 5 never does. Others return true only on phones,
     * as set by the is_phone boolean resource.
     */
    @Override
    public boolean shouldRequestPermission(int template, FragmentActivity activity) {
        switch (template) {
            case 3:
            case 7:
            case 8:
                return true;
            case 5:
                return false;
            default:
                return activity.getResources().getBoolean(R.bool.is_phone);
        }
    }

    /**
     * Returns the bookmark issue-element layout for every position; the argument is not read.
     */
    @Override
    public int getItemTextSize(int itemPosition) {
        return R.layout.issue_list_element_bookmark;
    }

    /**
     * True for 1, 2 and 5 on every device, and for 7 only off phones. 8 and all other numbers are
     * false, so the two home7 variants differ here.
     */
    @Override
    public boolean isLandscape(Context context, int viewType) {
        switch (viewType) {
            case 1:
            case 2:
            case 5:
                return true;
            case 7:
                return !context.getResources().getBoolean(R.bool.is_phone);
            default:
                return false;
        }
    }
    
    /**
     * Returns the home container view id per template, not a type; unknown numbers reuse template
     * 1's. getRowHeight and getItemMargin return the detail and tabbed containers for the same
     * templates.
     */
    @Override
    public int getItemType(int itemPosition) {
        switch (itemPosition) {
            case 2:
                return R.id.native_home_activity_template_2;
            case 3:
                return R.id.native_home_activity_template_3;
            case 4:
                return R.id.native_home_activity_template_4;
            case 5:
                return R.id.native_home_activity_template_5;
            case 6:
                return R.id.native_home_activity_template_6;
            case 7:
                return R.id.native_home_activity_template_7_A;
            case 8:
                return R.id.native_home_activity_template_7_B;
            case 1:
            default:
                return R.id.native_home_activity_template_1;
        }
    }

    /**
     * Picks the template's colour palette and lets ViewStyler apply it for the given position.
     * Template 1 and unknown numbers use IssueThemeColors, 7 and 8 share IssueColorTheme, and each
     * template from 2 to 6 has its own palette. All of them are held as BaseColors, the type
     * ViewStyler receives here.
     */
    @Override
    public void bindSection(int template, Context context, LiveConfigurationListener liveConfgurationListener, SPViewHolder holder,
                            int position) {
        BaseColors colors;
        switch (template) {
            case 2:
                colors = new ColorTheme();
                break;
            case 3:
                colors = new Template3ColorTheme();
                break;
            case 4:
                colors = new ThemeColorPalette();
                break;
            case 5:
                colors = new Template5ColorTheme();
                break;
            case 6:
                colors = new Template6ColorTheme();
                break;
            case 7:
            case 8:
                colors = new IssueColorTheme();
                break;
            default:
                colors = new IssueThemeColors();
                break;
        }
        new ViewStyler(colors, liveConfgurationListener, holder).applyTheme(position);
    }

}
