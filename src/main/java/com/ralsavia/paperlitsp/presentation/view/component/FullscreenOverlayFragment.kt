/*
 * Base for full-screen overlay pages. show slides the subclass in over the activity's overlay
 * container, and the subclass's close button or the back key slides it out and removes it.
 * Subclasses give the layout, the close button id and the tag.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tecnichenuove.elettro.R

abstract class FullscreenOverlayFragment : Fragment() {

    @LayoutRes
    abstract fun getLayoutResId(): Int
    @IdRes
    abstract fun getCloseButtonId(): Int
    abstract fun getFragmentTag(): String

    protected fun getSpanCount(): Int {
        // One column when the is_phone boolean resource is true, two otherwise.
        return  if (resources.getBoolean(R.bool.is_phone)) 1 else 2
    }

    protected fun closeFragment(){
        activity?.supportFragmentManager?.let {
            it.beginTransaction()
                ?.setCustomAnimations(0, R.anim.slide_out_to_right)
                ?.remove(this)
                ?.commit()
        }
    }

    fun show(fragmentManager:FragmentManager){
        // Replace drops any fragment already in the overlay container, so one overlay shows at a
        // time; the tag lets it be found later.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right, 0)
            .replace(
                R.id.native_home_activity_fullscreen_overlay_content,
                this,
                getFragmentTag()
            )
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(getLayoutResId(), container, false).apply {
            findViewById<ImageView>(getCloseButtonId())?.let { close ->
                close.setOnClickListener {
                    closeFragment()
                }
            }

            // Without focus on the root view the back-key listener would never fire.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, keyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeFragment()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }

}
