/*
 * Bottom navigation bar that registers itself with ReaderEventDispatcher when inflated. On every
 * layout pass it applies the host's typeface 0 to each TextView under its first child, recursing
 * through nested ViewGroups.
 */
package com.ralsavia.reader.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ralsavia.ReaderHost
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralsavia.reader.util.ReaderEventDispatcher

class PPBottomNavigationView : BottomNavigationView {

    /**
     * Must be assigned before the first layout, because onLayout reads it and an unset lateinit
     * throws.
     */
    lateinit var ppApplication: ReaderHost

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        ReaderEventDispatcher.registerBottomNavigation(this)
    }

    private fun applyTypeface(typeface: Typeface, view: View) {
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                applyTypeface(typeface, view.getChildAt(i))
            }
        } else if (view is TextView) {
            view.typeface = typeface
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val view = getChildAt(0)
        // If the host returns no typeface, the labels keep their current fonts.
        ppApplication.getTypeface(0)?.let {
            applyTypeface(it, view)
        }
    }
}
