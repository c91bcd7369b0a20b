/*
 * Base dialog fragment with a title, an optional subtitle, a call-to-action button and an optional
 * back button, whose cancelability is fixed at construction. onCreateDialog applies the rounded
 * background and the cancel rules. onViewCreated routes the dialog through NavigationHub, then
 * calls setupViews to fill the views and attach the click handlers. Views are lateinit, so they
 * must be assigned before setupViews or showSpinner run.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.home2.NavigationHub
import app.cache.DialogFactory

abstract class PPDialog(
  private val titleText: String, 
  private val subTitle: String?, 
  private val ctaButtonText: String, 
  private val backButtonText: String?,
  private val cancelable: Boolean
) : DialogFragment() {

  /**
   * Not assigned in this class; showMessageDialog throws if it is still unset.
   */
  lateinit var ppDialogProvider: DialogFactory

  @BindView(R.id.titleTextView)
  lateinit var titleTextView: PPTextView

  @BindView(R.id.subTitleTextView)
  lateinit var subTitleTextView: PPTextView

  @BindView(R.id.backButton)
  lateinit var backButton: PPButton

  @BindView(R.id.ctaButton)
  lateinit var ctaButton: PPButton

  @BindView(R.id.spinnerLayout)
  lateinit var spinnerLayout: View

  /**
   * Defaults to dismissing. Subclasses may replace it to run other work when the call-to-action
   * button is tapped.
   */
  open var dismissAction:() -> Unit = { dismiss() }

  open fun setupViews() {

    titleTextView.text = titleText
    ctaButton.text = ctaButtonText

    // A null label hides the back button with GONE, so it takes no layout space.
    if( backButtonText != null ) {

      backButton.text = backButtonText
      backButton.visibility = View.VISIBLE

    } else {

      backButton.visibility = View.GONE

    }
    if(subTitle != null) {

      subTitleTextView.visibility = View.VISIBLE
      subTitleTextView.text = subTitle

    } else {

      subTitleTextView.visibility = View.GONE
    }
    // The back button only dismisses and never runs dismissAction.
    backButton.setOnClickListener{ onBackClick(this@PPDialog, it) }
    ctaButton.setOnClickListener{ onCtaClick(this@PPDialog, it) }

  }

  open fun showMessageDialog(titleText: String) {

    // Builds a one-button "OK" dialog with no subtitle or back button. It is shown only when an
    // activity is attached, but this dialog is dismissed either way.
    val ppDialog = ppDialogProvider.buildDialog(titleText, null, "OK", null)
    activity?.supportFragmentManager?.let {
      ppDialog.show(it, "PPDialog")
    }
    dismiss()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)

    dialog.setCancelable(cancelable)
    // The back key and a touch outside the dialog follow the same flag.
    dialog.setCanceledOnTouchOutside(cancelable)

    return dialog
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Runs before setupViews, so the dialog is routed before its texts and listeners are set.
    NavigationHub.routeDialog(this)
    
    setupViews()

  }

  open fun showSpinner() {

    // Both buttons stay disabled to block repeat taps, and nothing in this class re-enables them.
    ctaButton.isEnabled = false
    backButton.isEnabled = false
    spinnerLayout.visibility = View.VISIBLE
  }
  
  companion object {

    private fun onBackClick(dialog: PPDialog, view: View) {

      dialog.dismiss()
    }

    // Runs the configured action, then locks the buttons behind the spinner
    private fun onCtaClick(dialog: PPDialog, view: View) {

      dialog.dismissAction()
      dialog.showSpinner()
    }
  }
}
