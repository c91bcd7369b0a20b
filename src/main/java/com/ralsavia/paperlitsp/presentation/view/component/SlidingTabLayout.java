package com.ralsavia.paperlitsp.presentation.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config2.LiveConfigurationListener;
import app.images.BitmapLoader;
import app.home2.NavigationHub;
import app.liveconfig.ViewTargetListener;
import app.archive4.HomePagerAdapter;
import app.archive4.MainPagerAdapter;
import app.cydenex.template.CydenexViewFactory;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling tab strip for a {@link ViewPager} that follows the pager's
 * scroll position.
 */
public class SlidingTabLayout extends HorizontalScrollView {
// ------------------------------ FIELDS ------------------------------

    /**
     * Supplies the colors drawn in the tab strip. Set with {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        int getDividerColor(int position);

        int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;

    LiveConfigurationListener styleBinder;

    BitmapLoader iconProvider;

    CydenexViewFactory resourceResolver;

    private int scrollOffset;

    private int textColor;

    private int selectedTemplate;

    private int tabLayoutResId;

    private int tabTextViewId;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private int selectedColor = Color.BLACK;

    private int unselectedColor = Color.WHITE;

    private ViewPager viewPager;

    private int currentTab = 0;

    private List<PPTextView> tabViews = new ArrayList<PPTextView>();

    /**
     * Constructor for use when called from an XML file as a view resource.
     * @param context
     */
    @SuppressWarnings("unused")
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        // The delegated constructor already routes this view, so after this call
        // NavigationHub.routeTabLayout runs a second time for the same instance.
        this(context, attrs, 0);
        initIfNotEditMode();
    }

    /**
     * Constructor for inflation.
     *  @param context Context object for this reader.
     * @param attrs List of XML attributes.
     * @param defStyle Style used to configure the reader.
     */
    public SlidingTabLayout(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initIfNotEditMode();
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        this.textColor = ViewThemeUtils.getResourceColor(context, R.color.primary_tint_color_1);

        // Keeps roughly 24dp of the previous tab visible left of the selected one; at density 3.0
        // this is 72 pixels.
        this.scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);

        // The strip is the only child this scroll view has; every tab is added to it, not to this
        // view.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    }

    /**
     * Layout editors run without the injected collaborators, so routing is skipped in edit mode
     * and the styleBinder, iconProvider and resourceResolver fields stay null there.
     */
    private void initIfNotEditMode() {
        if (!isInEditMode()) {
            NavigationHub.routeTabLayout(this);
        }
    }

// -------------------------- OTHER METHODS --------------------------

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabViewIds(int, int)}.
     */
    protected PPTextView createDefaultTabView(Context context) {
        // Size, text color and padding all come from resourceResolver for selectedTemplate, so
        // setSelectedTemplate must be called before the pager is set.
        PPTextView textView = new PPTextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                resourceResolver.getDimension2(context, selectedTemplate));

        resourceResolver.bindTextColor(selectedTemplate, textView);

        if (PPUtilities.isFeatureAllowed()) {
            // Use the theme's selectableItemBackground so that the view has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }
        Rect padding = resourceResolver.getPadding(context, selectedTemplate);
        textView.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        return textView;

    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void populateTabs(boolean isSelected) {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        // Old tab texts are unregistered from styleBinder before the list is cleared, so live
        // style updates stop reaching tabs that were thrown away.
        for (PPTextView view : tabViews) {
            styleBinder.remove(view);
        }
        tabViews.clear();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            PPTextView textView = null;
            PPTextView textViewCustom = null;

            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate
                // it
                tabView =
                        LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                textView = (PPTextView) tabView.findViewById(tabTextViewId);
                // A custom layout must contain sliding_tab_view_text_view_custom, since it is used
                // here without a null check.
                textViewCustom =
                        (PPTextView) tabView.findViewById(R.id.sliding_tab_view_text_view_custom);
                textViewCustom.setBackgroundColor(getResources().getColor(R.color.transparent));
                if (adapter instanceof MainPagerAdapter) {
                    MainPagerAdapter mainAdapter = (MainPagerAdapter) adapter;
                    // The tab title names the icon: the selected image loads "<title>-filled" and
                    // the unselected image loads the plain title, both at the dimension size. An
                    // empty title loads no icons.
                    if (!mainAdapter.getTabTitle(i).isEmpty()) {
                        ImageView viewImageSelected =
                                (ImageView) tabView.findViewById(R.id.sliding_tab_view_image_view_selected);
                        ImageView viewImageUnSelected =
                                (ImageView) tabView.findViewById(R.id.sliding_tab_view_image_view_unselected);

                        viewImageSelected.setBackgroundColor(getResources().getColor(R.color.transparent));
                        viewImageUnSelected.setBackgroundColor(getResources().getColor(R.color.transparent));

                        String iconName = mainAdapter.getTabTitle(i);
                        int imageSize =  (int) getResources().getDimension(R.dimen.sliding_tab_view_image_view_size);

                        viewImageSelected.setImageDrawable(iconProvider.loadImage(iconName + "-filled", imageSize));

                        viewImageUnSelected.setImageDrawable(iconProvider.loadImage(iconName, imageSize));
                    }
                }
            }
            if (tabView == null) {
                // If there isn't a custom tab view set, just create a generic
                // TextView for the tab
                tabView = createDefaultTabView(getContext());
            }

            if (textView == null && PPTextView.class.isInstance(tabView)) {
                textView = (PPTextView) tabView;
            }
            
            // With a custom layout the custom text view wins over tabTextViewId; otherwise the
            // default or id-matched text view is used.
            if (textViewCustom == null) {
                textViewCustom = textView;
            }

            if (textViewCustom != null) {
                bindTabView(adapter, i, textViewCustom);
            }

            resourceResolver.bindTitle(selectedTemplate, styleBinder, textViewCustom);

            tabView.setOnClickListener(tabClickListener);
            // May add null when neither a custom nor a plain text view exists; loops over tabViews
            // would then fail on that entry.
            tabViews.add(textViewCustom);
            tabStrip.addView(tabView);
        }

        // Colors are bound after all tabs exist, because updateTabColors walks every child of
        // tabStrip.
        bindColorResources();
        if (isSelected) {
            updateTabColors();
        }
    }

    /**
     * positionOffset is in pixels. For the first tab at rest no offset is subtracted, so the strip
     * stays flush left instead of scrolling to -scrollOffset.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    @SuppressLint("NewApi")
    private void bindColorResources() {
        // We need to bind color resources only if a not default layout for tabs.
        if (tabLayoutResId <= 0) {
            return;
        }
        tabStrip.setIndicatorDisabled(true);

        int resourceId = resourceResolver.getItemOrder(selectedTemplate);
        // -1 from the resolver means no override, and the current selectedColor is kept.
        if (resourceId != -1) {
            selectedColor = getResources().getColor(resourceId);
        }

        resourceId = resourceResolver.getItemBackgroundPlaceholder(selectedTemplate);
        if (resourceId != -1) {
            unselectedColor = getResources().getColor(resourceId);
        }

        int selectedColorKey = resourceResolver.getItemGravity(selectedTemplate);
        // Live configuration changes re-tint the tabs. A value that does not parse falls back to
        // black for both keys.
        styleBinder.register(selectedColorKey, new ViewTargetListener(tabStrip) {

            @Override
            public void bind(Object newValue) {
                selectedColor =
                        PPUtilities.getColorOrDefault(newValue.toString(), Color.BLACK);
                updateTabColors();
            }
        });

        int unselectedColorKey = resourceResolver.getSectionType(selectedTemplate);
        styleBinder.register(unselectedColorKey, new ViewTargetListener(tabStrip) {
            @Override
            public void bind(Object newValue) {
                unselectedColor =
                        PPUtilities.getColorOrDefault(newValue.toString(), Color.BLACK);
                updateTabColors();
            }
        });
    }

    private void bindTabView(PagerAdapter adapter, int tabIndex, PPTextView tabView) {
        tabView.setText(adapter.getPageTitle(tabIndex));
        // The null check on styleBinder is only applied for HomePagerAdapter; the MainPagerAdapter
        // branch uses it directly.
        if ((adapter instanceof HomePagerAdapter) && (styleBinder!= null)) {
            int styleId = ((HomePagerAdapter) adapter).getTitleKey(tabIndex);
            styleBinder.bindTextLanguage(styleId, tabView);
        } else if (adapter instanceof MainPagerAdapter) {
            int styleId = (int) ((MainPagerAdapter) adapter).getItemKey(tabIndex);
            styleBinder.bindTextLanguage(styleId, tabView);
        }

        // This base text color is later replaced by updateTabColors for custom layouts.
        tabView.setTextColor(textColor);
        tabView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @SuppressLint("NewApi")
    private void updateTabColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ImageView imageViewSelected =
                    (ImageView) tabStrip.getChildAt(i)
                            .findViewById(R.id.sliding_tab_view_image_view_selected);
            ImageView imageViewUnselected =
                    (ImageView) tabStrip.getChildAt(i)
                            .findViewById(R.id.sliding_tab_view_image_view_unselected);
            int viewColor;
            // The tab at the pager's current item is treated as selected. Only the image view
            // matching the state is shown, and it is shown only when it has a drawable.
            if (viewPager.getCurrentItem() == i) {
                viewColor = selectedColor;
                if (imageViewSelected != null && imageViewSelected.getDrawable() != null) {
                    imageViewSelected.setVisibility(View.VISIBLE);
                    // SRC_IN keeps the icon's alpha shape and fills it with the state color.
                    imageViewSelected.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                }
                if (imageViewUnselected != null) {
                    imageViewUnselected.setVisibility(View.INVISIBLE);
                }
            } else {
                viewColor = unselectedColor;
                if (imageViewSelected != null) {
                    imageViewSelected.setVisibility(View.INVISIBLE);
                }
                if (imageViewUnselected != null && imageViewUnselected.getDrawable() != null) {
                    imageViewUnselected.setVisibility(View.VISIBLE);
                    imageViewUnselected.getDrawable()
                            .setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
                }
            }
            PPTextView tabView =
                    (PPTextView) tabStrip.getChildAt(i)
                            .findViewById(R.id.sliding_tab_view_text_view_custom);
            if (tabView != null) {
                tabView.setTextColor(viewColor);
            }
        }
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public ViewPager getViewPager() {
        return viewPager;
    }

// -------------------------- OTHER METHODS --------------------------

    public void unbindTabViews() {
        // We need to unbind color resources only if a not default layout for tabs.
        if (tabLayoutResId <= 0) {
            return;
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ImageView imageViewSelected = (ImageView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_selected);
            ImageView imageViewUnselected = (ImageView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_unselected);
            PPTextView tabText = (PPTextView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_text_view_custom);
            styleBinder.remove(imageViewSelected);
            styleBinder.remove(imageViewUnselected);
            styleBinder.remove(tabText);
        }

        // The color listeners were registered with tabStrip as their target, so removing the strip
        // detaches them.
        styleBinder.remove(tabStrip);
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     * @param layoutResId Layout id to be inflated
     * @param tabTextViewId id of the text view inside the inflated layout
     */
    public void setCustomTabViewIds(int layoutResId, int tabTextViewId) {
        this.tabLayoutResId = layoutResId;
        this.tabTextViewId = tabTextViewId;
    }

    /**
     * Sets the colorizer used by the tab strip.
     * @param customTabColorizer Instance of the customized tab colorizer
     */
    public void setCustomTabColorizer(TabColorizer customTabColorizer) {
        tabStrip.setColorizer(customTabColorizer);
    }

    /**
     * Sets the associated view pager and rebuilds the tabs from its adapter.
     */
    public void setViewPager(ViewPager viewPager, boolean isSelected) {
        // Clears the tabs even when viewPager is null, which leaves an empty strip.
        this.tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener already set on the pager; outside listeners have to use
            // setOnPageChangeListener on this class to still receive events.
            viewPager.setOnPageChangeListener(new PageChangeRelay());
            populateTabs(isSelected);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.viewPager != null) {
            scrollToTab(this.viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors the cleanup at the start of populateTabs so that styleBinder holds no references
        // to detached views.
        for (PPTextView view : tabViews) {
            styleBinder.remove(view);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Set the color of the tab strip's bottom border.
     * @param tag Border color
     */
    public void setBottomBorderColor(int tag) {
        tabStrip.setBottomBorderColor(tag);
    }

    public void setCurrentTab(int position) {
        this.currentTab = position;
    }

    /**
     * Set the color to be used between tabs.
     * @param colors Divider colors
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using this layout the
     * host activity should always use this method instead of
     * {@link ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)}
     * for listening to events.
     * 
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Set the color to be used on the stripe the indicates the selected tab.
     * @param colors Array of integer colors to be used by stripe tab indicator
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the template id used to style the tabs.
     * @param styleID ID of the tab template
     */
    public void setSelectedTemplate(int styleID) {
        this.selectedTemplate = styleID;
    }

    /**
     * Set the color to be used as text color.
     * @param textColor Integer color for the text color
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        for (PPTextView view : tabViews) {
            view.setTextColor(this.textColor);
        }
    }

    /**
     * Simple OnPageChange listener that notifies the tab strip of any changes to the position and scroll position of the associated {@link ViewPager}.
     */
    private class PageChangeRelay implements ViewPager.OnPageChangeListener {

        private int mScrollState;

        public PageChangeRelay() {
            super();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Scrolls in step with the swipe: at 0.5 of a 200px tab the strip moves 100px further.
            int extraOffset =
                    (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth())
                            : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already positions the strip; only a
            // selection made while idle, such as a programmatic change, needs an explicit jump.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            updateTabColors();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {

        public TabClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // A tab's index in the strip is its pager page index.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    Context currentContext = getContext();
                    if (currentContext instanceof PPNativeHomeActivity) {
                        PPNativeHomeActivity activity = (PPNativeHomeActivity) currentContext;
                        activity.onPagerPageSelected(i);
                    }
                    // Switches pages without animation, and the colors are refreshed right after.
                    viewPager.setCurrentItem(i, false);
                }
            }
            updateTabColors();
        }
    }
}
