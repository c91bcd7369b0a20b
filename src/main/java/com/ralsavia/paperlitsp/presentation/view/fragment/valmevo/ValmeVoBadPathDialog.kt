/*
 * Shows the negative-feedback step of the in-app rating flow: a text field, a send button and a
 * not-now link. Once the view exists, the presenter is attached and the click listeners are bound.
 * Sending passes the typed text to the presenter. Only when the presenter reports success does it
 * open the closing dialog and dismiss this one. The actionTaken flag is shared between the
 * listeners and onDismiss, so a path that has already handled the rating is not reported as
 * dismissed a second time.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import javax.inject.Inject
import app.home3.ValmeVoPresenter
import app.home2.NavigationHub

class ValmeVoBadPathDialog : DialogFragment() {

    @BindView(R.id.editText)
    lateinit var editText: AppCompatEditText

    @BindView(R.id.notNowTextView)
    lateinit var notNowTextView: PPTextView

    @BindView(R.id.sendButton)
    lateinit var sendButton: PPButton

    @Inject
    lateinit var valmeVoBadPathPresenter: ValmeVoPresenter

    // Set when the user has already handled the rating, so dismissing does not report it again
    private var actionTaken = false

    /**
     * Both listeners set actionTaken before calling dismiss, because dismissing runs onDismiss,
     * which would otherwise call dismissRating on its own.
     */
    private fun bindListeners() {
        notNowTextView.setOnClickListener {
            valmeVoBadPathPresenter.dismissRating()
            actionTaken = true
            dismiss()
        }
        sendButton.setOnClickListener {
            val feedback = editText.text.toString()
            val success = valmeVoBadPathPresenter.submitFeedback(feedback)
            // When submitFeedback returns false, the dialog stays open with the typed text and
            // nothing else happens here.
            if (success) {
                activity?.supportFragmentManager?.let {
                    // The end dialog is shown through the activity's fragment manager, since this
                    // dialog is closed right after.
                    ValmeVoBadPathEndDialog().show(it, ValmeVoBadPathEndDialog.TAG)
                }
                actionTaken = true
                dismiss()
            }
        }
    }

    fun showEmptyFieldError() {
        editText.error = getString(R.string.sp_field_required)
    }

    companion object {

        const val TAG = "ValmeVoDialogBadPath.Fragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_in_app_rating_bad_path, container, false)
        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With cancelling off, back presses and outside taps don't close the dialog, so the user
        // leaves through the two buttons.
        isCancelable = false
        return view
    }

    /**
     * Any close that did not come from a listener still reports the rating as dismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!actionTaken) {
            valmeVoBadPathPresenter.dismissRating()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NavigationHub.routeRatingBadPathDialog(this)
        valmeVoBadPathPresenter.attachView(this)
        bindListeners()
    }
}
