/*
 * Bottom sheet in which the user toggles publications on and off as chips laid out in wrapping
 * rows. onCreateView reads the full list and the selected subset from the arguments, asks for the
 * sheet to open expanded, and inflates the layout. onViewCreated then builds the adapter, which is
 * why both lists are already filled when the adapter receives them. hideActionButtons selects one
 * of two modes. In live mode (true), every chip tap is reported at once through ListPairCallback
 * and the cancel and CTA buttons are hidden. In button mode (false), changes are reported only
 * when the CTA is pressed; close and cancel dismiss without reporting. onStart clears the sheet
 * background and, in button mode, stretches the sheet to the full screen height.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.feed.ListPairCallback
import app.archive4.PublicationChipAdapter
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralsavia.paperlitcore.domain.Publication
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView
import com.tecnichenuove.elettro.R

class ArchivePublicationsDialogFragment(
    private val hideActionButtons: Boolean,
    private val onChangesSavedListener: ListPairCallback
) : BottomSheetDialogFragment() {

    companion object

    @BindView(R.id.publicationsRecyclerView)
    lateinit var publicationsRecyclerView: RecyclerView

    @BindView(R.id.closeButton)
    lateinit var closeButton: ColoredImageView

    @BindView(R.id.cancelButton)
    lateinit var cancelButton: Button

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: Button

    /**
     * Starts empty and stays empty if the "publications" argument is absent.
     */
    private var publications: List<Publication> = emptyList()
    private lateinit var archivePublicationChipAdapter: PublicationChipAdapter
    /**
     * Holds the selected subset and is changed in place by chip taps; this same list reference is
     * given to the adapter.
     */
    private var filteredPublications: MutableList<Publication> = mutableListOf()

    private fun setupPublicationChips() {
        // A tap toggles membership, relying on Publication equality. For example, with [A, B]
        // selected, tapping B leaves [A], and tapping C then gives [A, C].
        val callback: (Publication) -> Unit = { publication ->
            if (filteredPublications.contains(publication)) {
                filteredPublications.remove(publication)
            } else {
                filteredPublications.add(publication)
            }
            archivePublicationChipAdapter.setSelectedPublications(filteredPublications)

            if (hideActionButtons) {
                // In live mode each toggle is reported immediately, because there is no CTA button
                // to press.
                saveChanges()
            }
        }
        archivePublicationChipAdapter = PublicationChipAdapter(publications, filteredPublications, callback)
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        // Chips fill each row from the left and wrap onto a new row when the width runs out.
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.FLEX_START
        publicationsRecyclerView.layoutManager = flexboxLayoutManager
        publicationsRecyclerView.adapter = archivePublicationChipAdapter
        closeButton.setOnClickListener { onbtnCloseClicked(it) }
        if (hideActionButtons) {
            cancelButton.visibility = View.GONE
            ctaButton.visibility = View.GONE
        } else {
            cancelButton.setOnClickListener { onbtnCancelClicked(it) }
            ctaButton.setOnClickListener { onbtnCtaClicked(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The parcelled list is copied into a read-only List.
        arguments?.getParcelableArrayList<Publication>("publications")?.let {
            it.toList().let {
                publications = it
            }
        }
        arguments?.getParcelableArrayList<Publication>("filteredPublications")?.let {
            it.toList().let {
                // The list is made mutable so that chip taps can edit it; it replaces the initial
                // empty list.
                filteredPublications = it.toMutableList()
            }
        }
        // If no dialog exists at this point, no listener is set and the sheet opens in its default
        // state.
        dialog?.setOnShowListener {
            val dialog = dialog
            if (dialog != null) {
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val sheetBehavior = BottomSheetBehavior.from<View>(bottomSheet)
                    // The sheet opens fully, and skipCollapsed makes a downward drag hide it
                    // rather than stop at the collapsed height.
                    sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    sheetBehavior.skipCollapsed = true
                }
            }
        }
        val view = inflater.inflate(R.layout.archive_filter_publications_view, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val bottomSheetDialog = dialog
        if (bottomSheetDialog != null) {
            val window = bottomSheetDialog.window
            if (window != null) {
                val bottomSheet = window.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    // The transparent background lets the inflated layout's own background show
                    // through.
                    bottomSheet.setBackgroundResource(android.R.color.transparent)
                    if (!hideActionButtons) {
                        // In button mode, a screen that is 1920 px tall gets a sheet height and
                        // peek height of 1920 px, so the sheet covers the whole screen.
                        val displayMetrics = requireActivity().resources.displayMetrics
                        val height = displayMetrics.heightPixels
                        val layoutParams = bottomSheet.layoutParams
                        layoutParams.height = height
                        val sheetBehavior = BottomSheetBehavior.from<View>(bottomSheet)
                        sheetBehavior.peekHeight = height
                        sheetBehavior.skipCollapsed = true
                    }
                    // This is needed so that the changed background and layout parameters take
                    // effect on the sheet that is already shown.
                    bottomSheet.requestLayout()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPublicationChips()
    }

    private fun onbtnCloseClicked(view: View) {
        dismiss()
    }

    private fun onbtnCancelClicked(view: View) {
        dismiss()
    }

    private fun onbtnCtaClicked(view: View) {
        saveChanges()
        dismiss()
    }

    private fun saveChanges() {
        // Both lists are copied into new ArrayLists, so the callback receives lists that are
        // separate from the fragment's own.
        onChangesSavedListener.onListsChanged(ArrayList(publications), ArrayList(filteredPublications))
    }
}
