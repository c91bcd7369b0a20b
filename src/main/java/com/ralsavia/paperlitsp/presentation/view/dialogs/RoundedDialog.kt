/*
 * Gives the shared PPDialog a rounded look. The constructor arguments pass unchanged to PPDialog,
 * onCreateDialog swaps the window background for the rounded drawable, and onCreateView inflates
 * the rounded layout and binds ButterKnife views to it. All other behavior is inherited.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.tecnichenuove.elettro.R

open class RoundedDialog(titleText: String, subTitle: String?, ctaButtonText: String, backButtonText: String?, cancelable: Boolean)
    : PPDialog(titleText, subTitle, ctaButtonText, backButtonText, cancelable) {

    /**
     * Override of onCreateDialog to format the drawable.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The base dialog is built first, so only its window background is replaced.
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)

        return dialog
    }

    /**
     * Override of onCreateView that inflates the rounded layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Retrieve the root view for the inflation
        val view = inflater.inflate(R.layout.dialog_rounded, container, false)
        // Binding targets this instance, so any @BindView fields it carries resolve against views
        // in dialog_rounded.
        ButterKnife.bind(this, view)

        return view
    }

    companion object
}
