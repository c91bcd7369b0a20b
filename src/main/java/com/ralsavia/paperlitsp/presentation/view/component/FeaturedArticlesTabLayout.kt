/*
 * Builds one tab for each featured-content type that has items, and each tab owns a pager adapter
 * for that type. The shared ViewPager's adapter is swapped when a tab becomes selected. pager and
 * tabIndicators must be set before populateTabs: without a pager no tabs are created, and the
 * indicators are sized from the first non-empty type and registered as a page listener. Clicking a
 * tab selects it, deselects the rest and resets the indicators to the clicked adapter's page
 * count. attachIssueToTabs later writes the issue into each tab's fragment at the current pager
 * position.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem.ItemType
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.ViewThemeUtils
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class FeaturedArticlesTabLayout @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var tabIndicators: FeaturedArticlesTabIndicators? = null

    var pager: ViewPager? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * A custom view representing a tab, contains a reference to the tabs' pager
     * and a reference to the adapter containing media resources
     */
    class FeaturedArticleTabView @JvmOverloads constructor(val pager: ViewPager,
                                                           itemType: ItemType, ctx: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyle: Int = 0
    ) : PPTextView(ctx, attrs, defStyle) {

        private var selected: Boolean = false

        /**
         * Reference to an adapter containing media
         */
        var adapterMedia: FeaturedArticlePagerAdapter? = null

        private val selectedBackground: Drawable?
        private val unselectedTextColor: Int
        private val unselectedBackground: Drawable?
        private val selectedTextColor: Int

        /**
         * Drawables and colors are resolved once per tab, and applyState only switches between
         * them.
         */
        init {
            selectedBackground = ViewThemeUtils.getResourceDrawable(getContext(), R.drawable.featured_article_tab_selected)
            unselectedTextColor = ViewThemeUtils.getResourceColor(getContext(), R.color.black)
            unselectedBackground = ViewThemeUtils.getResourceDrawable(getContext(), R.drawable.featured_article_tab_unselected)
            selectedTextColor = ViewThemeUtils.getResourceColor(getContext(), R.color.white)

            gravity = Gravity.CENTER

            // Zero width with weight 1 shares the row equally among the tabs. The margins are in
            // raw pixels.
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(5, 0, 5, 0)
            layoutParams.weight = 1f
            setLayoutParams(layoutParams)

            setText(context.getString(itemType.titleResId))
            setAllCaps(true)
            applyState()
        }

        private fun applyState() {
            // The selected state shows the selected drawable and the unselected state shows the
            // unselected one. The text colors below follow the plain mapping.
            setBackground(if (selected) selectedBackground else unselectedBackground)
            setTextColor(if (selected) selectedTextColor else unselectedTextColor)
            // With no typeface set, selection changes only the background and text color, not the
            // text weight.
            if (typeface != null) {
                setTypeface(typeface, if (selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }

        /**
         * Asking for the current state returns early, so the pager adapter is not set again.
         * Deselecting leaves the pager's adapter as it is; only a newly selected tab installs its
         * own.
         */
        fun setSelectedState(selected: Boolean) {

            if (this.selected == selected) {
                return
            }

            this.selected = selected
            applyState()

            if (this.selected) {
                pager.adapter = adapterMedia
            }
        }
    }

    /**
     * Each child is compared with the clicked view by identity to decide which tab is selected.
     * Every child must be a FeaturedArticleTabView, or the cast throws ClassCastException.
     * setupTabs also resets the indicator selection to 0.
     */
    private fun onTabClicked(adapter: FeaturedArticlePagerAdapter, multiplier: Int, v: View) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as FeaturedArticleTabView
            tab.setSelectedState(tab == v)
            tabIndicators?.let {
                it.setupTabs(adapter.count, multiplier)
            }
        }
    }

    fun populateTabs(issueModel: IssueModel?, featuredArticleContent: FeaturedArticleContent, activity: FragmentActivity?) {

        removeAllViews()

        // Views are already cleared at this point, so a null issue or activity leaves the layout
        // empty.
        if (issueModel == null || activity == null) {
            return
        }

        val multiplier = activity.resources.getInteger(R.integer.featured_article_pager_multiplier_percent)

        // Holds the first non-empty list in map iteration order. Its size, not the selected tab's,
        // sets the first indicator count.
        var referenceList: List<*> = ArrayList<Any>()
        val itemsByType = featuredArticleContent.itemsByType
        for (type in itemsByType.keys) {

            // Skip the article type
            if (type == ItemType.Article) {
                continue
            }

            // Show only items with content
            val categoryContent = itemsByType[type]
            // For a null list, isEmpty() gives null and null != false is true, so a missing list
            // is skipped just like an empty one.
            if (categoryContent?.isEmpty() != false) {
                continue
            }

            if (referenceList.isEmpty()) {
                referenceList = categoryContent
            }

            // Without a pager the loop adds no tabs, and the layout is hidden below.
            pager?.let {
                it.pageMargin = resources.getDimensionPixelOffset(R.dimen.template6_featured_article_media_margins)

                val tab = FeaturedArticleTabView(it, type, context)
                val item = FeaturedArticlePagerAdapter(issueModel, type, featuredArticleContent, activity)

                tab.adapterMedia = item

                // Inside this lambda, it is the clicked view passed by setOnClickListener, not the
                // pager from the enclosing let.
                tab.setOnClickListener { onTabClicked(item, multiplier, it) }

                addView(tab)
            }
        }

        // The indicators are sized once here, then follow the pager's page changes as a registered
        // listener.
        tabIndicators?.setupTabs(referenceList.size, multiplier)
        tabIndicators?.let {
            pager?.addOnPageChangeListener(it)
        }

        // Selecting the first tab installs its adapter on the pager, so content shows without a
        // click.
        if (childCount == 0) {
            this.visibility = View.GONE
        } else {
            val firstTab = getChildAt(0) as FeaturedArticleTabView

            // Preselect first tab.
            firstTab.setSelectedState(true)
        }
    }

    /**
     * Uses one position for every tab's adapter: the pager's current item, or 0 without a pager.
     * The result of getItem is cast to FeaturedArticleFragment. A null fragment or null arguments
     * skips the write; otherwise the issue is stored under the key paperlitsp.issuemodel.
     */
    fun attachIssueToTabs(issueModel: IssueModel) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as FeaturedArticleTabView
            tab.adapterMedia?.count

            val position = pager?.currentItem ?: 0
            (tab.adapterMedia?.getItem(position) as FeaturedArticleFragment?)
                    ?.arguments?.putParcelable("paperlitsp.issuemodel", issueModel)
        }
    }
}
