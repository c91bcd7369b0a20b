/*
 * Each tab creates its own ChildFragmentHost subclass and reports a span count taken from a
 * ThemeResolver getter for the given context.
 */
package app.home

import android.content.Context
import app.config2.ThemeResolver

enum class HomeTab {

    CYDENEX {
        override fun getSpanCount(context: Context) = ThemeResolver().getQuaternaryColor(context)
        override fun createFragment() = CydenexFragment()
    },

    HOME_FEED {
        override fun getSpanCount(context: Context) = ThemeResolver().getTertiaryColor(context)
        override fun createFragment() = HomeFeedFragment()
    };

    abstract fun getSpanCount(context: Context): Int
    abstract fun createFragment(): ChildFragmentHost
}
