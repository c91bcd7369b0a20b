/*
 * Shows the user's issues in a vertical list and opens an action dialog for an issue when its row
 * is tapped. In onViewCreated the fragment binds its views, builds the list adapter, hands itself
 * to MyIssuesPresenter and only then asks it to load. showIssues and showError are the entry
 * points for the load result, and both post their UI work to the main thread. The sort spinner
 * passes the chosen order to the presenter. In the dialog, Read goes through openIssue, which
 * opens the issue, restores a consumable purchase or shows issue details, while the contents and
 * digital-content buttons go to the table-of-contents host and the navigator.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.archive4.IssueListAdapter
import app.transactions.TransactionStore
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.PageImageResolver
import com.ralsavia.reader.util.PPUtilities
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.config2.AppConfiguration
import app.config2.LiveConfigurationListener
import app.contents.TocHost
import app.feed.TemplatedFragment
import app.home3.IssuePresenter2
import app.home3.MyIssuesPresenter
import logging.Logger
import navigation.Navigator
import app.home2.BillingRestoreHandler
import app.home2.NavigationHub
import app.cydenex.template.CydenexViewFactory
import app.issue.PurchaseType

open class MyIssuesFragment : TemplatedFragment(),AdapterView.OnItemSelectedListener {
	@BindView(R.id.goBackView)
	lateinit var goBackView: View

	@BindView(R.id.sortLayoutView)
	lateinit var sortLayoutView: View

	@BindView(R.id.sortSpinner)
	lateinit var sortSpinner: Spinner

	@BindView(R.id.currentSortTextView)
	lateinit var sortTextView: PPTextView

	@BindView(com.facebook.R.id.progress_bar)
	lateinit var progressView: ProgressBar

	@BindView(R.id.no_item_in_list)
	lateinit var noIssuesView: PPTextView

	@BindView(R.id.fragment_issue_list_view)
	lateinit var issueListView: RecyclerView

	// inject the presenter
	lateinit var myIssuesPresenter: MyIssuesPresenter

	lateinit var issueStore: IssuePresenter2

	lateinit var liveConfigurationListener: LiveConfigurationListener

	lateinit var transactionStore: TransactionStore

	// inject the table of contents fragment
	lateinit var tableOfContentsFragment: TocHost

	// inject configurations
	lateinit var configuration: AppConfiguration

	// inject template manager
	lateinit var templateManager: CydenexViewFactory

	lateinit var coverUrlRetriever: PageImageResolver

	lateinit var navigator: Navigator

	private val sortOptions = listOf(
			MyIssuesPresenter.IssuesOrder.A_Z, MyIssuesPresenter.IssuesOrder.Z_A)

	/**
	 * Assigned only in setupIssueList, and showIssues reads it, so the list must be set up before
	 * any issues are delivered or the lateinit access throws.
	 */
	private lateinit var myIssuesAdapter: IssueListAdapter

	private fun showIssueDialog(issue: IssueModel){
		// A boolean resource picks the dialog form: a bottom sheet on phones, a plain dialog with
		// a transparent window background otherwise.
		val isPhoneDevice = resources.getBoolean(R.bool.is_phone)
		var dialog: Dialog
		val displayMetrics = requireActivity().resources.displayMetrics

		if (isPhoneDevice) {
			dialog = BottomSheetDialog(requireContext())
			dialog.setContentView(R.layout.dialog_my_issue)

			// The !! makes the call throw at once if the dialog window has no design_bottom_sheet
			// view.
			val bottomSheet = dialog.window?.findViewById<View>(R.id.design_bottom_sheet)!!
			bottomSheet.setBackgroundResource(android.R.color.transparent)

			// The peek height is 70% of the screen height, e.g. 2000 px gives 1400 px; with
			// skipCollapsed set, dragging down hides the sheet instead of leaving it at that peek.
			val maxPeek = (0.7 * displayMetrics.heightPixels).toInt()
			val behavior = BottomSheetBehavior.from(bottomSheet)
			behavior.peekHeight = maxPeek
			behavior.skipCollapsed = true
		} else {
			//configure dialog for tablet
			dialog = Dialog(requireActivity())
			dialog.setContentView(R.layout.dialog_my_issue)
			dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
		}

		// Used as the show listener, which is wired only for a BottomSheetDialog, so the cast
		// holds; it opens the sheet fully once shown, and does nothing if the sheet view is
		// missing.
		fun expandBottomSheet(dialogInterface: DialogInterface) {
			val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
			if (bottomSheet != null) {
				val behavior = BottomSheetBehavior.from(bottomSheet)
				behavior.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}

		fun dismissDialog(o: Any?){
			(o as Dialog).dismiss()
		}

		// Does nothing once the activity is gone or finishing, so the contents panel is never
		// animated into a closing screen.
		fun onTocClicked(view: View?) {
			if (activity != null && !requireActivity().isFinishing) {
				tableOfContentsFragment.updateIssue(true, issue)
				tableOfContentsFragment.animateIn(activity)
			}

		}

		fun onDigitalContentClicked(view: View?) {
			navigator.showPelleVik(requireActivity(), issue)

		}

		// retrieve the cover url of the issue
		val coverUrl = coverUrlRetriever.getCoverUrl(null,-1, issue.issueId, issue.publicationId, "small")
		// The resolved cover is written onto the issue object itself, so other holders of this
		// same IssueModel see the new coverUri as well.
		issue.coverUri = (Uri.parse(coverUrl))

		fun onReadClicked(view: View?) {
			openIssue(issue, coverUrl)
		}

		//setup UI
		dialog.findViewById<ImageView>(R.id.closeImageView)?.setOnClickListener { dismissDialog (dialog)}
		dialog.findViewById<PPTextView>(R.id.issue_list_element_issue_name)?.text =
				issue.publicationUrl
		dialog.findViewById<PPTextView>(R.id.issue_list_element_issue_description)?.text =
				issue.publicationName
		dialog.findViewById<PPTextView>(R.id.issue_list_element_publication_name)?.text =
				issue.issueName

		dialog.findViewById<CachedApiUrlImageView>(R.id.issue_list_element_cover_image)?.setImageURI(Uri.parse(coverUrl))

		val issueTocButton = dialog.findViewById<View>(R.id.fragment_issue_details_issue_toc_button)
		if(issueTocButton != null) {
			// The contents button is shown only when the issue has a gallery URL; otherwise it is
			// removed from the layout.
			if (issue.hasGalleryUrl()) {
				issueTocButton.visibility = View.VISIBLE
				issueTocButton.setOnClickListener(::onTocClicked)
			} else {
				issueTocButton.visibility = View.GONE
			}

		}
		// disable button if no cydenex is found
		if (!configuration.isShowMultimediaContents) {
			dialog.findViewById<View>(R.id.fragment_issue_details_issue_digi_content_button)?.visibility = View.GONE
		}

		// This check settles the final visibility: the button is shown only when multimedia
		// contents are enabled and the selected template is animated, e.g. enabled but not
		// animated gives GONE.
		val pelleVikButtonView = dialog.findViewById<View>(R.id.fragment_issue_details_issue_digi_content_button)
		if (pelleVikButtonView != null) {
			if (configuration.isShowMultimediaContents && templateManager.isAnimated(selectedTemplate)) {
				pelleVikButtonView.visibility = View.VISIBLE
				pelleVikButtonView.setOnClickListener(::onDigitalContentClicked)
			} else {
				pelleVikButtonView.visibility = View.GONE
			}

		}

		// Read passes openIssue the same cover URL that the dialog's image shows.
		dialog.findViewById<PPButton>(R.id.fragment_issue_details_button)?.apply {
			text = getString(R.string.sp_read)
			setOnClickListener(::onReadClicked)
		}



		// if BottomSheetDialog expand to full height
		if (dialog is BottomSheetDialog) {
			dialog.setOnShowListener(::expandBottomSheet)
		}

		// show dialog
		dialog.show()
	}

	/**
	 * Picks one of three paths by downloadState: a downloadable issue opens directly, the
	 * CONSUMABLE type starts a purchase restore, and any other state opens the detail screen with
	 * the issue's fields and a formatted publish date. A null issue or a detached fragment ends
	 * the call silently, and the method is open so a subclass can change the routing.
	 */
	open fun openIssue(issue: IssueModel?, coverUrl: String) {
		if (issue == null) return
		val activity = activity ?: return
		if (issue.downloadState.isDownloadable) {
			navigator.openIssue(activity, issue, -1)
		} else if (issue.downloadState === PurchaseType.CONSUMABLE) {
			// if it is consumable restore the purchase
			BillingRestoreHandler(activity, issue).startRestore()
		} else {
			navigator.openIssueDetail(activity,
					coverUrl,
					issue.publicationId,
					issue.publicationUrl,
					issue.issueId,
					issue.issueName,
					issue.publicationName,
					issue.issueNumber,
					issue.issueUrl,
					issue.tableOfContentsUrl,
					PPUtilities.formatDateTime(issue.publishedDate),
					issue.productId)
		}
	}

	private fun setupIssueList() {
		val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

		// setup the issue list view
		issueListView.layoutManager = layoutManager
		// The adapter starts with no issues, and every row tap is routed to showIssueDialog.
		myIssuesAdapter = IssueListAdapter(null, coverUrlRetriever) { issue -> showIssueDialog(issue) }

		issueListView.adapter = myIssuesAdapter
	}

	/**
	 * Can be called off the main thread because the UI changes are posted with runOnUiThread, and
	 * a detached fragment drops the call. A null list changes nothing, so the progress bar stays;
	 * an empty list hides it and shows the no-items text, e.g. size 0 gives VISIBLE and size 3
	 * gives GONE.
	 */
	fun showIssues( issues: List<IssueModel>? = null) {
		Logger.log("Show issues - " + issues?.size)
		val activity = activity ?: return
		activity.runOnUiThread {
			if (issues != null) {
				progressView.visibility = View.GONE
				myIssuesAdapter.updateIssues(issues)
				noIssuesView.visibility = if (issues.isEmpty()) View.VISIBLE else View.GONE
			}
		}
	}

	/**
	 * The issues could not be loaded: the progress bar gives way to the "no items" text. Like
	 * showIssues, the UI work is posted to the main thread.
	 */
	fun showError() {
		val activity = activity ?: return
		activity.runOnUiThread {
			progressView.visibility = View.GONE
			noIssuesView.visibility = View.VISIBLE
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Runs before onCreateView and onViewCreated, which read the lateinit presenter and
		// collaborators; none of them is assigned within this class.
		NavigationHub.routeMyIssues(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val rootView = inflater.inflate(R.layout.fragment_myissues_list_template_3, container, false)
		// Fills the @BindView fields from this root; they cannot be used before this call.
		ButterKnife.bind(this, rootView)

		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The cast accepts a null activity but throws if the host is any other activity type.
		goBackView.setOnClickListener {
			(activity as PPNativeHomeActivity?)?.showPublicationSelection()
		}

		sortLayoutView.setOnClickListener {
			// Tapping anywhere on the sort row opens the spinner's dropdown.
			sortSpinner.performClick()
		}

		// setup the options spinner
		val adapter = ArrayAdapter(requireContext(), R.layout.my_issues_sort_spinner_item,
				sortOptions.map { getString(it.titleResId) }.toTypedArray()
		)
		// The listener is attached before the adapter, so the spinner also reports its initial
		// selection of position 0 through onItemSelected.
		sortSpinner.onItemSelectedListener = this

		sortSpinner.adapter = adapter

		setupIssueList()

		// The presenter gets this fragment before loading starts, and the list adapter already
		// exists by now, so any result can go straight to showIssues.
		myIssuesPresenter.setMyIssuesFragment(this)
		myIssuesPresenter.loadIssues()
	}

	override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
		// The spinner's labels were built from sortOptions in the same order, so position indexes
		// straight into that list: 0 is A_Z, 1 is Z_A.
		myIssuesPresenter.setIssuesOrder(sortOptions[position])
		sortTextView.text = getString(sortOptions[position].titleResId)
	}

	override fun onNothingSelected(parent: AdapterView<*>) {}

	companion object {
		/**
		 * The template id is stored in the arguments bundle, which the framework restores when it
		 * recreates the fragment.
		 */
		fun newInstance(templateId: Int) = MyIssuesFragment().apply {
			arguments = bundleOf("TemplatedFragment.selectedTemplate" to templateId)
		}
	}
}
