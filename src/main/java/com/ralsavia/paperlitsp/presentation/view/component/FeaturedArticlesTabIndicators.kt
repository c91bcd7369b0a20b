/*
 * Draws a row of equal-width indicator bars that tracks a ViewPager's selected page. setupTabs
 * rebuilds the bars for a page count, and onPageSelected recolors them: the bar at the selected
 * index uses the accent color and the others gray. When setupTabs ends with one bar, the row is
 * hidden.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ralsavia.reader.util.PPUtilities
import com.tecnichenuove.elettro.R

class FeaturedArticlesTabIndicators @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(ctx, attrs, defStyle), ViewPager.OnPageChangeListener {

    var selected = 0
    private var pageCount = 0

    init {
        orientation = HORIZONTAL
    }

    /**
     * The getter builds a new view on every read, so each addView call gets its own bar. Zero
     * width with weight 1 splits the row evenly.
     */
    private val spacer: View
        get() {
            val spacer = View(context)

            val spacerLayoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
            spacerLayoutParams.weight = 1f
            spacer.layoutParams = spacerLayoutParams

            return spacer
        }

    private fun updateTabColor(index: Int, tab: View) {
        val color = if (index == selected) R.color.accent_background_color_1 else R.color.gray
        PPUtilities.setBackgroundColorWithAlpha(resources.getColor(color), 1.0f, tab)
    }

    private fun updateAllTabColors() {
        // The range includes childCount. getChildAt returns null for that index, and the null
        // check skips it.
        for (i in 0..childCount) {
            val v = getChildAt(i)
            if (v != null) {
                updateTabColor(i, v)
            }
        }
    }

    fun setupTabs(pagerTabCount: Int, multiplier: Int) {
        selected = 0

        var tmpPageCount = pagerTabCount

        // Bar count = pagerTabCount - (floor(100 / multiplier) - 1). Multiplier 50 gives 2, so 5
        // pages show 4 bars. Multiplier 100 gives exactly 1 and keeps 5. Multiplier 30 gives 3.33,
        // which removes 2 and leaves 3.
        val userDefineCount = 100f / multiplier

        if (userDefineCount < tmpPageCount && userDefineCount != 1f) {
            tmpPageCount -= userDefineCount.toInt() - 1
        }

        pageCount = tmpPageCount

        removeAllViews()

        // A single bar is hidden with INVISIBLE, so the row keeps its space in the layout.
        if (pageCount == 1) {
            visibility = View.INVISIBLE
            return
        }

        visibility = View.VISIBLE
        for (i in 0 until pageCount) {
            addView(spacer, i)
        }

        updateAllTabColors()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        selected = position

        updateAllTabColors()
    }

}
