/*
 * Declares the layout, binding and interaction decisions that cydenex list and grid screens hand
 * to one implementation. These cover counts and sizes, spans and columns, RecyclerView layout
 * managers, view-holder and text binding, and per-item flags keyed by position, type or id. It
 * also covers factories for detail views, issue views, bottom bars and banner containers. No
 * method has a default body, so an implementation must supply every one. The interface holds no
 * state and fixes no call order.
 */
package app.cydenex.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.LiveConfigurationListener;
import app.feed.TabbedFragment;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.CydenexBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.CydenexBannersContainer;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

import app.home3.IssueActionListener;
import panels.sync.ViewActionListener;
import navigation.Navigator;

import java.util.ArrayList;

/**
 * Layout and binding decisions for the cydenex views.
 */
public interface CydenexViewFactory {

    /**
     * Each method hands one layout or binding decision for cydenex lists to the implementation.
     */
    float getDimension2(Context context, int index);
    int getColumnCount(int i);
    /**
     * Takes the activity as well as a layout and a column count, so the result can depend on both
     * the screen and the layout.
     */
    int getSpanCount(Activity context, int layout, int columns);
    int getSpanSize2(int position);
    boolean hidesPriceLabel(int position);
    int getTotalItems();
    int getPageCount(int issues);
    int getHeaderCount();
    int getFooterCount();
    int getItemCount(int section);
    int getItemWidth(Context context, int flag);
    int getRowHeight( int position);
    boolean shouldRequestPermission(int position,FragmentActivity activity);
    /**
     * Builds a ViewActionListener for one issue from the hosting FragmentActivity, a Navigator and
     * an IssueActionListener. createIssueView takes the same inputs plus two more ints.
     */
    ViewActionListener createDetailView(int position, FragmentActivity context, IssueModel issue, Navigator router, IssueActionListener issueIconLoader);

    /**
     * Receives a resource id and a list of PositionListener callbacks, and answers with one
     * boolean.
     */
    boolean containsAll(int arrayResId, ArrayList<PositionListener> packages);
    int indexOfTitle(String title);
    int getMenuIdByTitle(String title);
    boolean isEnabledItem(int index);
    boolean isGrouped(int style);
    boolean isCompatible(Context context,int position, TabbedFragment page);

    /**
     * Writes into the TextView it is given instead of returning a value.
     */
    void bindTextColor(int hours, TextView view);

    boolean isFullWidthItem(int position);

    boolean shouldShowBanner(int type, Context context);

    boolean hasItemDivider(int position);

    /**
     * Like createBannersContainer, returns a new component built from an Activity and an int.
     */
    CydenexBottomBar createBottomBar(Activity activity, int position);

    /**
     * The binding methods receive the LiveConfigurationListener together with the holder or text
     * views to fill. bindIssueTexts also returns an int.
     */
    void bindViewHolder(Context context, LiveConfigurationListener  liveConfigurationListener,SPViewHolder holder, int position);
    int bindIssueTexts(int colorResId, PPTextView coverTextView, PPTextView cydenexCaption, LiveConfigurationListener liveConfigurationListener, Context context);
    void bindTitle(int style, LiveConfigurationListener liveConfigurationListener, PPTextView titleTextView);

    /**
     * The view parameter is final. The title color arrives as an int beside the configuration
     * listener.
     */
    void decorateView(Context context,final View view, int titleColor,LiveConfigurationListener blendColor);
    boolean isFocusable(int type);

    int getItemWeight(int type);
    boolean isSwipeable(int itemId);

    int getItemLevel(int position);
    int getStringIndex(String key, int index);
    int getKeyLength(String key);
    String getItemTitle(int type);
    int getItemMargin(int itemId);
    boolean isEnabled(int position);

    /**
     * onItemClick and onItemLongClick take an int, the configuration listener, a view and a
     * context. onItemBound takes the same arguments without the int.
     */
    void onItemBound(LiveConfigurationListener config, View view, Context context);
    int getItemPadding(int width);
    int getItemBackground(int width);
    Rect getItemRect(Activity context, int i);
    int getItemColor(int size);

    void onItemClick(int i, LiveConfigurationListener valueOptions, View view, Context context);

    String normalizeKey(String i);
    Rect getPadding(Context context, int pagePadding);
    void onItemLongClick(int i1, LiveConfigurationListener listener, View view, Context context);
    boolean isHiddenItem(int layoutId);
    boolean isDividerItem(int position);
    String getItemLabel(int typography);
    /**
     * Maps a color-mode string to an int.
     */
    int resolveColorMode(String colormode);
    int getBannerHeight(int type, Context context);
    CydenexBannersContainer createBannersContainer(Activity context, int i);
    int getMarginTop(int typefaceRes);
    int getItemOrder(int order);
    /**
     * Takes orientation plus an index, whereas getColumnCount takes a single int.
     */
    int resolveColumns(boolean islandscape,int index);
    boolean appendsPublicationNameToTitle(int layout);
    boolean isOpen(int layout);
    boolean isVisibleRow(int layout);
    boolean showsPublicationNameInGrid(int position);
    boolean isSelected(int i);

    boolean isSticky(int position);
    boolean isAnimated(int dataViewType);
    boolean isHighlighted(int layout);
    /**
     * Callback carrying an item's old and new position. containsAll receives a list of these.
     */
    interface PositionListener {
        void onPositionChanged(int oldPosition, int newPosition);
    }
    int getItemId(int itemId);
    boolean isDividerRow(int itemId);
    String getTitleAt(int i);
    /**
     * One of four factories that return a RecyclerView.LayoutManager from an Activity and one or
     * two ints. This one takes the item count first.
     */
    RecyclerView.LayoutManager createLinearLayoutManager(int itemCount,Activity context);

    boolean isClickable( int type);

    /**
     * Takes the same four argument types as the click handlers but returns an int.
     */
    int getItemScore(int size, LiveConfigurationListener valueOptions, View view, Context context);
    int getItemGravity( int resource);

    boolean isReadOnly(int realCategoryId);
    int getItemBackgroundPlaceholder(int viewType);
    boolean isPromoItem(int viewGravity);
    boolean appendsPublishedDateToTitle( int bitmapId);

    RecyclerView.LayoutManager createStaggeredLayoutManager(int type,Activity context);
    RecyclerView.LayoutManager createGridLayoutManager(Activity context,int format);
    RecyclerView.LayoutManager createRecyclerLayoutManager(Activity context, int format, int layerOrder);


    ViewActionListener createIssueView(int direction, FragmentActivity context, IssueModel issue, Navigator bindPreviewActions, int panelIndex, IssueActionListener issueIconLoader);

    boolean isVisibleItem( int viewType);

    boolean isLocked( int viewType);

    int bindItemView(int orientation,LiveConfigurationListener liveConfigurationListener,Context context, View view);
    void bindItem(int viewType, Context context, LiveConfigurationListener liveConfigurationListener,SPViewHolder holder, int index);
    /**
     * Receives a spacing in pixels, whether the header is fixed, the sticky view and the
     * configuration listener.
     */
    void bindItemDecoration(Context context,int spacingPx, boolean fixedHeader, View sticky, LiveConfigurationListener liveConfigurationListener);
    int getItemTextSize(int viewType);

    void bindSection( int viewType, Context context, LiveConfigurationListener liveConfigurationListener,SPViewHolder holder,  int index);
    int getItemHeight( int viewType);
    int getItemType( int itemId);
    boolean isEmptyItem( int itemId);
    boolean isChecked( int i);
    boolean isSelectable( int viewGravity);
    int getItemSpacing(int viewType);

    boolean isExpandable( int itemId);

    int getSectionType( int viewType);
    boolean isLandscape(Context context, int type);
    boolean isPinned(int position);

    boolean isHeaderItem(int position);
    boolean isSectionHeader(int position);
}
