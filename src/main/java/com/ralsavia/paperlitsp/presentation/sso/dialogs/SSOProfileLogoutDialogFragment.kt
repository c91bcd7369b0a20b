/*
 * Shows a dialog with a rounded background, a back button and a call-to-action button.
 * onCreateView inflates the layout and binds the view fields, and onViewCreated then attaches
 * click listeners that use those fields. Back closes the dialog. The call-to-action button only
 * switches the dialog into a busy state: both buttons are disabled and the spinner is shown.
 */
package com.ralsavia.paperlitsp.presentation.sso.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.reader.view.PPButton
import com.tecnichenuove.elettro.R

class SSOProfileLogoutDialogFragment : DialogFragment() {

    //
    // UI COMPONENTS
    //
    @BindView(R.id.backButton)
    lateinit var backButton: PPButton

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: PPButton

    @BindView(R.id.spinner)
    lateinit var progressBar: ProgressBar

    //
    // FRAGMENT LIFECYCLE
    //
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // INFLATE LAYOUT AND BIND VIEWS
        val view = inflater.inflate(R.layout.dialog_rounded, container, false)
        // ButterKnife fills the lateinit fields from the inflated view, so reading any of them
        // before this point throws.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here because the buttons are only bound once onCreateView has
        // run.
        bindClickListeners()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // SETUP DIALOG BACKGROUND (ROUNDED CORNERS)
        val window = dialog.window
        // If the dialog has no window, this step is skipped and the default background stays.
        window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)

        return dialog
    }

    //
    // CORE METHODS
    //
    private fun bindClickListeners() {
        // BACK BUTTON LISTENER
        backButton.setOnClickListener { view ->
            // DISMISS DIALOG
            dismiss()
        }

        // CTA BUTTON LISTENER
        ctaButton.setOnClickListener { view ->
            // SHOW SPINNER
            showSpinner()
        }
    }

    /**
     * Disabling both buttons blocks repeat taps and leaving through the back button while the
     * spinner shows. Nothing in this class re-enables them or hides the spinner.
     */
    fun showSpinner() {
        // DISABLE BUTTONS
        ctaButton.isEnabled = false
        backButton.isEnabled = false

        // SHOW PROGRESS BAR
        progressBar.visibility = View.VISIBLE
    }

    companion object
}
