/*
 * A ViewPager that takes no touch input, so pages change only through setCurrentItem, and each
 * such call reports the tab at the new position to the presenter set through
 * setItemSelectionPresenter.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.archive4.HomePagerAdapter
import app.home3.NativeHomeSelectionPresenter

/**
 * A ViewPager that ignores touch input and notifies [NativeHomeSelectionPresenter]
 * of the selected tab whenever [setCurrentItem] is called.
 */
class HomeViewPager(
    private val ctx: Context,
    attrs: AttributeSet?
) : ViewPager(ctx, attrs) {

    private var selectionPresenter: NativeHomeSelectionPresenter? = null

    private fun notifySelection(position: Int) {
        // Returns without notifying when there is no adapter or the adapter gives no tab for the
        // position.
        val tab = (adapter as HomePagerAdapter?)?.getTab(position) ?: return
        selectionPresenter?.setPageType(tab)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Swiping between pages is disabled
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Swiping between pages is disabled
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detaching, selection changes no longer reach the presenter until
        // setItemSelectionPresenter is called again.
        selectionPresenter = null
    }

    override fun setCurrentItem(position: Int) {
        super.setCurrentItem(position)
        // Notifies after super, so the pager has already moved to the page when the presenter
        // hears of it.
        notifySelection(position)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll)
        notifySelection(item)
    }

    fun setItemSelectionPresenter(homeSelectionPresenter: NativeHomeSelectionPresenter) {
        selectionPresenter = homeSelectionPresenter
    }
}
