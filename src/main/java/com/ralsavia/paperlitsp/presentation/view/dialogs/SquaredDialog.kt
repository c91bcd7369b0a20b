/*
 * A squared variant of PPDialog. Constructor arguments pass through unchanged, and onCreateView
 * inflates the squared layout, binds views with ButterKnife and clears the window background so
 * that only the layout's shape is drawn.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.tecnichenuove.elettro.R

open class SquaredDialog(titleText: String, subTitle: String?, ctaButtonText: String, backButtonText: String?, cancelable: Boolean)
    : PPDialog(titleText, subTitle, ctaButtonText, backButtonText, cancelable) {

    /**
     * Override of onCreateView with a programmatic format of the drawable.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Retrieve the root view for the inflation
        val view = inflater.inflate(R.layout.dialog_squared, container, false)
        ButterKnife.bind(this, view)

        // dialog is null when the fragment is not shown as a dialog, hence the safe calls.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    companion object
}
