/*
 * Shows a two-button confirmation dialog whose title and description come from the argument
 * Bundle. onCreateView inflates the layout, binds the views, fills the texts and wires the
 * buttons. The delete button hands the fragment's context to the optional OnConfirmListener and
 * then dismisses; cancel only dismisses. The listener lives in a plain field, so the caller sets
 * it through setConfirmListener before the dialog is shown.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class ArchiveDeleteConfirmDialogFragment : DialogFragment() {

    companion object

    /**
     * Called from the delete button; the context passed in is the fragment's own and is null if
     * the fragment is no longer attached.
     */
    interface OnConfirmListener {
        fun onConfirm(context: Context?)
    }

    /**
     * Stays null until setConfirmListener is called; while null, pressing delete only closes the
     * dialog.
     */
    private var confirmListener: OnConfirmListener? = null

    @BindView(R.id.archive_delete_confirm)
    lateinit var deleteBtn: PPButton
    @BindView(R.id.archive_delete_back)
    lateinit var cancelBtn: PPButton
    @BindView(R.id.archive_confirm_desc)
    lateinit var descriptionView: PPTextView
    @BindView(R.id.archive_confirm_title)
    lateinit var titleView: PPTextView

    private fun setupClickListeners() {
        cancelBtn.setOnClickListener { v -> onCancelClick(v) }
        deleteBtn.setOnClickListener { v -> onDeleteClick(v) }
    }

    private fun populateTexts() {
        // Missing arguments or a missing key give null, which leaves the text view empty.
        titleView.text = arguments?.getString("ArchiveDeleteConfirmDialogFragment.title")
        descriptionView.text = arguments?.getString("ArchiveDeleteConfirmDialogFragment.desc")
    }

    fun setConfirmListener(confirmListener: OnConfirmListener?) {
        this.confirmListener = confirmListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.archive_deletion_confirm_dialog, container, true)
        // Must run before populateTexts and setupClickListeners, since both read the lateinit
        // views and would throw UninitializedPropertyAccessException if they were still unbound.
        ButterKnife.bind(this, v)

        populateTexts()
        setupClickListeners()

        return v
    }

    override fun getDialog(): Dialog {
        // The !! throws if the fragment currently has no dialog, for example when it is used as an
        // ordinary embedded fragment.
        val dialog = super.getDialog()!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    private fun onDeleteClick(v: View) {
        // The listener runs before dismiss, so it still gets the attached context.
        confirmListener?.onConfirm(context)

        dismiss()
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }
}
