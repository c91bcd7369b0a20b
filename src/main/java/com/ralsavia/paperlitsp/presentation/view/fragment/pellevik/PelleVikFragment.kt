/*
 * Shows a dialog with an issue's cover and names, a row of label chips, and the PelleVik items
 * whose kind matches the selected chip. onCreate reads the IssueModel argument and dismisses the
 * dialog if it is missing. onCreateView binds the views, and onViewCreated builds both adapters
 * and asks the presenter to sample the issue. The public setIssue and setPelleVikList use the
 * adapters built in onViewCreated, so they must run after it. refreshPelleVik recomputes labels,
 * the selected index and the visible items from shared fields whenever the items or the chip
 * selection change.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.pellevik

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config2.AppConfiguration
import app.config2.Category
import app.config2.CategoryItem
import app.pellevik.inject.DigiChipAdapter
import app.pellevik.inject.PelleVikAdapter
import app.feed.ResponsiveDialogFragment
import app.home2.NavigationHub
import app.article.ArticleLinkOpener
import app.ralsavia.PPApplication
import app.view.ReaderActions
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import app.ralsavia.ReaderHost
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.util.PPUtilities
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import pellevik.PelleVik
import logging.Logger
import navigation.Navigator
import reader.pellevik.PelleVikController

class PelleVikFragment : ResponsiveDialogFragment() {
    companion object

    private fun injectDependencies() {
        NavigationHub.routePelleVikFragment(this@PelleVikFragment)
    }

    /**
     * The presenter, configuration, navigator and ppAnalytics fields are not assigned in this
     * class. Reading one before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: PelleVikController

    lateinit var configuration: AppConfiguration

    lateinit var navigator: Navigator

    lateinit var ppAnalytics: ReaderActions

    /**
     * Set only by setIssue. openPelleVikItem reads it, so an item opened before setIssue throws.
     */
    private lateinit var ppIssue: PPIssue

    @BindView(R.id.goBackView)
    lateinit var goBackView: View

    @BindView(R.id.spinner)
    lateinit var spinnerView: ProgressBar

    @BindView(R.id.issue_list_element_cover_image)
    lateinit var issueCoverImageView: CachedApiUrlImageView

    @BindView(R.id.issue_list_element_publication_name)
    lateinit var issuePublicationNameTextView: PPTextView

    @BindView(R.id.issue_list_element_issue_name)
    lateinit var issueNameTextView: PPTextView

    @BindView(R.id.chipGroup)
    lateinit var chipGroupRecyclerView: RecyclerView

    @BindView(R.id.pelleVikRecyclerView)
    lateinit var pelleVikRecyclerView: RecyclerView

    @BindView(R.id.noContentTextView)
    lateinit var noContentTextView: PPTextView

    /**
     * Starts empty, so a refresh before setPelleVikList shows the no-content state.
     */
    private var pelleVikItems: List<PelleVik> = emptyList()
    private lateinit var issueModel: IssueModel

    /**
     * Reassigned on each refresh to the filtered labels. The chip callback looks up indexes in
     * whatever list is current.
     */
    private lateinit var pelleVikLabels: List<Category>

    private lateinit var pelleVikChipAdapter: DigiChipAdapter
    private lateinit var pelleVikAdapter: PelleVikAdapter

    /**
     * -1 means no label is selected. refreshPelleVik moves it to 0 whenever labels remain.
     */
    private var selectedLabelIndex = -1

    /**
     * Copies each IssueModel field and formats the published date with PPUtilities.formatDateTime
     * before handing everything to the navigator.
     */
    private fun navigateToIssue() {
        val coverPath: String = issueModel.coverUri.toString()
        val publicationId: String = issueModel.publicationId
        val publicationUrl: String = issueModel.publicationUrl
        val issueId: String = issueModel.issueId
        val issueName: String = issueModel.issueName
        val publicationName: String = issueModel.publicationName
        val issueNumber: Int = issueModel.issueNumber
        val issueUrl: String = issueModel.issueUrl
        val tocFilename: String? = issueModel.tableOfContentsUrl
        val publishedDate = issueModel.publishedDate
        val publishedDateString = PPUtilities.formatDateTime(publishedDate)
        val productId: String = issueModel.productId

        // Many of these arguments are Strings, so swapping two of them still compiles. The order
        // must match navigateToIssueDetail's parameters.
        navigator.navigateToIssueDetail(
            activity,
            coverPath,
            publicationId,
            publicationUrl,
            issueId,
            issueName,
            publicationName,
            issueNumber,
            issueUrl,
            tocFilename,
            publishedDateString,
            productId
        )
    }

    private fun openPelleVikItem(activity: FragmentActivity?, url: String) {
        val linkOpener = ArticleLinkOpener(ppAnalytics)

        // requireContext throws when the fragment is detached, and the cast throws unless the
        // application implements ReaderHost. The issue is stored there before any URL is opened.
        val application = requireContext().applicationContext as ReaderHost
        application.setIssue(ppIssue)

        // NITF URLs are built into article URLs and opened in-app with the current issue. Any
        // other URL goes to openUrlWithFlag with false.
        if (PPUtilities.isNitfUrl(url)) {
            linkOpener.buildArticleUrl(url, linkOpener.getArticleHtmlUrl(context))
                .let { linkOpener.openArticle(activity!!, it, ppIssue) }
        } else {
            PPApplication.openUrlWithFlag(requireContext(), url, false)
        }
    }

    private fun refreshPelleVik() {
        // Keep only the labels that match the kind of at least one digi content item
        pelleVikLabels = configuration.multimediaContentsLabels.getCategories()

        // Example: label A lists kind video and label B lists kind pdf. If the items contain only
        // video, A is kept and B is dropped.
        val removeAllNotDisplay = pelleVikLabels.filter {
            pelleVikItems.any { content -> it.getItems().any { item -> item.getKind() == content.kind } }
        }

        pelleVikLabels = removeAllNotDisplay

        pelleVikChipAdapter.setChips(pelleVikLabels)

        // Resets the selection when none is made or the old index is now out of range. For
        // example, with index 2 and only 2 labels left, 2 < 3 triggers the reset. The index
        // becomes 0 if labels remain and stays -1 otherwise, but the chip adapter is told 0 in
        // both cases.
        if (pelleVikLabels.size < selectedLabelIndex + 1 || selectedLabelIndex == -1) {
            selectedLabelIndex = -1

            if (pelleVikLabels.isNotEmpty()) {
                selectedLabelIndex = 0
            }

            pelleVikChipAdapter.setSelectedIndex(0)
        }

        // An index of -1 means no label is left, so the adapter is cleared instead.
        if (selectedLabelIndex >= 0) {
            val selectedLabel = pelleVikLabels[selectedLabelIndex]
            val filteredList = ArrayList<PelleVik>()
            val filteredTypes = ArrayList<CategoryItem>()

            pelleVikItems.forEach { pelleVik ->
                val validKind = selectedLabel.getItems().any { item -> item.getKind() == pelleVik.kind }

                if (!validKind) {
                    return@forEach // equivalent of `continue` of a for loop
                }

                // The selected label's whole item list is appended once per matching item. With 3
                // matches and 2 label items, filteredTypes holds 6 entries.
                filteredTypes.addAll(selectedLabel.getItems())
                filteredList.add(pelleVik)
            }

            pelleVikAdapter.updateItems(filteredList, filteredTypes)
        } else {
            pelleVikAdapter.updateItems(emptyList(), emptyList())
        }

        // If either list is empty, the no-content text is shown and the list is hidden; this
        // refresh does not reverse that.
        if (pelleVikItems.isEmpty() || pelleVikLabels.isEmpty()) {
            Logger.log("Digi content list or digi content labels list is empty")
            noContentTextView.visibility = View.VISIBLE
            pelleVikRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Hides the loading spinner before filtering, and needs the adapters from onViewCreated.
     */
    fun setPelleVikList(pelleVikList: List<PelleVik>) {
        spinnerView.visibility = View.GONE
        pelleVikItems = pelleVikList
        refreshPelleVik()
    }

    fun setIssue(ppIssue: PPIssue) {
        this.ppIssue = ppIssue

        // Attaches the adapters built in onViewCreated; calling this earlier throws because they
        // are still uninitialized.
        chipGroupRecyclerView.adapter = pelleVikChipAdapter
        pelleVikRecyclerView.adapter = pelleVikAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NavigationHub.routePelleVikFragment(this)
        injectDependencies()

        // Reads the IssueModel stored under the "IssueModel" key; without it the dialog is
        // dismissed and issueModel stays unset.
        val paramIssue = arguments?.getParcelable<IssueModel>("IssueModel")
        if (paramIssue != null) {
            issueModel = paramIssue
        } else {
            // no issue model in the arguments, dismiss the dialog
            dismiss()
        }
    }

    /**
     * requestFeature must be called before the dialog gets content, so it runs here on the new
     * dialog before it is returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogFragment = super.onCreateDialog(savedInstanceState)

        // Hides the title bar
        dialogFragment.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialogFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.digi_content_template_3, container, false)

        // Binding fills every @BindView field, and onViewCreated relies on them.
        ButterKnife.bind(this@PelleVikFragment, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment with the presenter before loadPelleVik is called below.
        presenter.setPelleVikFragment(this)

        goBackView.setOnClickListener {
            dismiss()
        }

        issueCoverImageView.setImageURI(issueModel.coverUri)
        issueNameTextView.text = issueModel.publicationUrl
        issuePublicationNameTextView.text = issueModel.issueName

        // Setup of labels Chips
        pelleVikLabels = emptyList()
        // indexOf returns -1 for a label not in the current list; the refresh then selects index 0
        // if any labels exist.
        pelleVikChipAdapter = DigiChipAdapter(pelleVikLabels) { selectedLabel ->
            selectedLabelIndex = pelleVikLabels.indexOf(selectedLabel)
            pelleVikChipAdapter.setSelectedIndex(selectedLabelIndex)
            refreshPelleVik()
        }

        // Setup of PelleVik items
        pelleVikAdapter = PelleVikAdapter(emptyList()) { pelleVikItem ->
            Logger.log("Digi content click: " + pelleVikItem.title + " - " + pelleVikItem.resolvedUrl)

            // When the presenter reports the issue as unsupported, the item's own URL is opened.
            // Otherwise the user goes to the issue detail screen.
            if (!presenter.digiIssueSupported(issueModel)) {
                openPelleVikItem(
                    activity = activity,
                    url = pelleVikItem.resolvedUrl
                )
            } else {
                navigateToIssue()
            }
        }

        // Load data
        presenter.sampleIssue(issueModel)
    }
}
