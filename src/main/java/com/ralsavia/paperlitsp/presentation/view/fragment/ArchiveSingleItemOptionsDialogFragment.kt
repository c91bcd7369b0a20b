/*
 * Options sheet for a single archived issue, which it reads from the "paperlitsp.issuemodel"
 * argument. onCreateView inflates and binds the layout, then populateViews fills in the cover and
 * two labels and wires the back and delete controls. Delete, through either the text or the icon,
 * opens an ArchiveDeleteConfirmDialogFragment with the singular title and description, then
 * dismisses this sheet. Confirming in that dialog sends a local broadcast with the action
 * "ArchiveFragment.deleteSingleIssue" and the issue as an extra. The issue travels from the
 * arguments, into the click listener, into the confirm dialog's listener and finally into the
 * Intent.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feed.ResponsiveDialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class ArchiveSingleItemOptionsDialogFragment : ResponsiveDialogFragment() {

    @JvmField
    @BindView(R.id.archive_options_back)
    var backButton: ImageView? = null

    @BindView(R.id.archive_options_cover)
    lateinit var cover: CachedApiUrlImageView
    @BindView(R.id.archive_item_options_trash_icon)
    lateinit var trashIcon: ImageView
    @BindView(R.id.archive_item_options_trash_text)
    lateinit var deleteText: PPTextView
    @BindView(R.id.archive_options_issue_name)
    lateinit var issueName: PPTextView
    @BindView(R.id.archive_options_publication_name)
    lateinit var publicationName: PPTextView

    /**
     * The extra uses the same key that populateViews reads the issue from; a null issue is stored
     * as a null extra.
     */
    private fun buildDeleteIntent(issueModel: IssueModel?): Intent {
        val intent = Intent("ArchiveFragment.deleteSingleIssue")
        intent.putExtra("paperlitsp.issuemodel", issueModel)
        return intent
    }

    private fun populateViews() {
        // The value is null when there are no arguments, in which case the cover and labels
        // receive null.
        val issue = arguments?.getParcelable<IssueModel>("paperlitsp.issuemodel")

        backButton?.setOnClickListener { onBackClick(it) }
        cover.setImageURI(issue?.coverUri)

        issueName.text = issue?.getPublicationUrl()
        publicationName.text = issue?.getIssueName()

        // A quantity of 1 selects the singular form of the plural resource.
        deleteText.text = resources.getQuantityString(R.plurals.sp_delete_selection, 1)
        setupDeleteActions(issue)
    }

    private fun setupDeleteActions(issue: IssueModel?) {
        val listener = View.OnClickListener { onDeleteClick(issue, it) }
        deleteText.setOnClickListener(listener)
        trashIcon.setOnClickListener(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.archive_item_options, container, true)
        ButterKnife.bind(this, layout)

        populateViews()

        return layout
    }

    private fun createDeleteConfirmDialog(issue: IssueModel?): ArchiveDeleteConfirmDialogFragment {
        val archiveDeleteConfirmDialog = ArchiveDeleteConfirmDialogFragment()
        val additional = Bundle()
        // This uses the same resource and quantity as deleteText, so the confirm title matches the
        // entry the user tapped.
        additional.putString("ArchiveDeleteConfirmDialogFragment.title", resources.getQuantityString(R.plurals.sp_delete_selection, 1))
        additional.putString("ArchiveDeleteConfirmDialogFragment.desc", resources.getQuantityString(R.plurals.sp_delete_selection_detail, 1))
        archiveDeleteConfirmDialog.arguments = additional
        archiveDeleteConfirmDialog.setConfirmListener(object : ArchiveDeleteConfirmDialogFragment.OnConfirmListener {
            override fun onConfirm(context: Context?) {
                // With a null context, because the dialog is detached, no broadcast is sent and
                // nothing is deleted.
                if (context != null) {
                    // LocalBroadcastManager delivers the intent only to receivers registered in
                    // this app's process for this action.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(buildDeleteIntent(issue))
                }
            }
        })
        return archiveDeleteConfirmDialog
    }

    private fun onBackClick(view: View) {
        dismiss()
    }

    private fun onDeleteClick(issue: IssueModel?, view: View) {
        // With no activity, the tap does nothing and the sheet stays open.
        val fm = activity?.supportFragmentManager
        fm?.let {
            // The confirm dialog is shown on the activity's fragment manager, so it stays on
            // screen after this sheet is dismissed.
            createDeleteConfirmDialog(issue).show(it, "ArchiveDeleteConfirmDialogFragment")
            dismiss()
        }
    }
}
