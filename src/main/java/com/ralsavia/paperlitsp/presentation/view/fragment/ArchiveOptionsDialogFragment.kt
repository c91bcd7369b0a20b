/*
 * Shows an options sheet for the archive with a header logo, a back button, a tappable background
 * and a delete entry. onCreateView inflates and binds the layout, then setupClickListeners wires
 * every control, loads the logo and makes the dialog cancelable. onCreateDialog also lets a touch
 * outside the window cancel it. Delete, reached through either the text or the trash icon, calls
 * the optional OptionsActionListener and then dismisses; back and background only dismiss.
 * applyWindowAnimation is overridden with an empty body, so this dialog sets no window animation
 * of its own.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feed.ResponsiveDialogFragment
import app.images.BitmapLoader
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class ArchiveOptionsDialogFragment : ResponsiveDialogFragment() {

    companion object

    interface OptionsActionListener {
        fun onAction()
    }

    /**
     * These three are nullable and only used through safe calls, while deleteText and trashIcon
     * are lateinit and must be bound before they are touched.
     */
    @JvmField
    @BindView(R.id.archive_options_back)
    var backButton: ImageView? = null
    @JvmField
    @BindView(R.id.archive_options_header_logo)
    var headerLogo: CachedApiUrlImageView? = null
    @JvmField
    @BindView(R.id.background)
    var background: View? = null
    @BindView(R.id.archive_options_trash_text)
    lateinit var deleteText: PPTextView
    @BindView(R.id.archive_options_trash_icon)
    lateinit var trashIcon: ImageView

    private var actionListener: OptionsActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun applyWindowAnimation(dialog: Dialog) {
    }

    private fun setupHeaderLogo() {
        // With no activity, because the fragment is detached, the logo step is skipped entirely.
        activity?.let {
            val iconProvider = BitmapLoader(resources, it.assets)
            // -1 requests the asset image at its raw size
            val logoDrawable = iconProvider.loadImage("cydenex-header-logo", -1)
            headerLogo?.setImageDrawable(logoDrawable)
            headerLogo?.setImageURI(Uri.parse("cydenex-header-logo"))
        }
    }

    private fun setupClickListeners() {
        backButton?.setOnClickListener { onBackClick(it) }
        background?.setOnClickListener { onBackgroundClick(it) }
        setupHeaderLogo()
        setupDeleteAction()
        // Together with setCanceledOnTouchOutside in onCreateDialog, this lets both the back key
        // and an outside tap close the sheet.
        setCancelable(true)
    }

    private fun setupDeleteAction() {
        // A single listener is shared so the label and the icon always behave the same.
        val listener = View.OnClickListener { onDeleteClick(it) }
        deleteText.setOnClickListener(listener)
        trashIcon.setOnClickListener(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.archive_options, container, true)
        ButterKnife.bind(this, layout)

        setupClickListeners()

        return layout
    }

    fun setActionListener(actionListener: OptionsActionListener?) {
        this.actionListener = actionListener
    }

    private fun onBackClick(view: View) {
        dismiss()
    }

    private fun onBackgroundClick(view: View) {
        dismiss()
    }

    private fun onDeleteClick(view: View) {
        // With no listener set, delete only closes the sheet.
        actionListener?.onAction()
        dismiss()
    }
}
