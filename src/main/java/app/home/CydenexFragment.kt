/*
 * Shows the home screen for the selected template: a switcher view, a blurred background image and
 * up to two child fragments, a tabbed container and an issue-detail view, placed in containers
 * that templateManager picks for each template. Template changes arrive through onPositionChanged,
 * which records the new template, rebuilds both children and broadcasts the choice locally. While
 * the fragment is resumed, a local broadcast carrying an IssueModel updates publicationId and
 * redraws the background and title. selectedTemplate and publicationId survive recreation through
 * saved state and are reapplied in onViewStateRestored.
 */
package app.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ViewAnimator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config2.LiveConfigurationListener
import app.feed.WebTemplateFragment
import app.home2.NavigationHub
import app.cydenex.template.CydenexViewFactory
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity
import com.ralsavia.paperlitsp.presentation.view.component.BlurredImageFactory
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment
import com.ralsavia.reader.model.IssueModel
import com.tecnichenuove.elettro.R

class CydenexFragment : ChildFragmentHost(), CydenexViewFactory.PositionListener {

    /**
     * Template index, read from arguments in onCreateView and then from saved state in
     * onViewStateRestored; every templateManager lookup uses it.
     */
    private var selectedTemplate: Int = 0

    /**
     * Cover URI of the last received issue, kept as a string; it is parsed back into a Uri for the
     * background and also used as the controller title.
     */
    private var publicationId: String? = null
    /**
     * Both lateinit fields must be assigned before onCreateView, which passes them to
     * getItemScore; reading either earlier throws UninitializedPropertyAccessException.
     */
    lateinit var templateManager: CydenexViewFactory
    lateinit var liveConfigurationListener: LiveConfigurationListener

    private var blurredBackground: ImageSwitcher? = null
    private var templateSwitcher: ViewAnimator? = null
    /**
     * Registered in onResume and unregistered in onPause, so updates arrive only while the
     * fragment is resumed; an intent without an IssueModel extra is ignored.
     */
    private val issueUpdateReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val issue: IssueModel? = intent.getParcelableExtra(ISSUE_MODEL_EXTRA)
            if (issue != null) {
                publicationId = issue.coverUri.toString()
                updateContent()
            }
        }
    }

    private fun initBlurredBackground() {
        blurredBackground = view?.findViewById(R.id.native_home_issue_details_blurred_background)
        blurredBackground?.setFactory(BlurredImageFactory(activity))
    }

    private fun initTemplateSwitcher() {
        templateSwitcher = view?.findViewById(R.id.native_home_activity_template_switcher)

        val inAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
        val outAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)

        templateSwitcher?.inAnimation = inAnimation
        templateSwitcher?.outAnimation = outAnimation

        // The id returned by getItemType is used as the child view id to display first.
        showChildView(view, templateManager.getItemType(selectedTemplate))
    }

    private fun showTabbedFragment(template: Int) {
        // Template 6 is served by WebTemplateFragment instead of the tabbed container
        val fragment = if (template != 6) NewstandTabbedContainerFragment.newInstance(template) else WebTemplateFragment.FACTORY.create(template)
        // The container id comes from templateManager.getItemMargin, so each template chooses where
        // its tabbed child goes.
        replaceChildFragment(templateManager.getItemMargin(template), fragment, TABBED_FRAGMENT_TAG)
    }

    private fun showDetailFragment(template: Int) {
        val fragment = IssueDetailsFragment.newInstance(template)
        // The container id for the detail child comes from templateManager.getRowHeight for the
        // template.
        replaceChildFragment(templateManager.getRowHeight(template), fragment, DETAIL_FRAGMENT_TAG)
    }

    /**
     * Does nothing without an activity. For templates where isVisibleItem is true, the background
     * and title change only when publicationId is non-empty; otherwise the background is cleared
     * and the host view factory's getItemScore receives the background view.
     */
    private fun updateContent() {
        if (activity != null) {
            if ((isDigitalTemplate())) {
                if (!TextUtils.isEmpty(publicationId)) {
                    loadBlurredBackground()
                    (activity as RalsaviaMenuActivity?)?.also {
                        it.setControllerTitle(publicationId)
                    }
                }
            } else {
                clearBlurredBackground()
                (activity as PPNativeHomeActivity?)?.also {
                    (it.getViewFactory())?.getItemScore(selectedTemplate, this.liveConfigurationListener, this.blurredBackground, this.activity)
                }
            }
        }
    }

    private fun selectTemplate(template: Int) {
        if ((selectedTemplate != template) && (activity != null)) {
            // selectedTemplate is set before resetFragments because the rebuild reads it to choose
            // the fragments and their containers.
            selectedTemplate = template
            resetFragments()

            // Listeners for this action get the new template index under SELECTED_TEMPLATE_KEY.
            Intent(LOCAL_TEMPLATE_SELECTION_INTENT).apply {
                putExtra(SELECTED_TEMPLATE_KEY, template)
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(this)
            }
        }
    }

    private fun clearBlurredBackground() {
        blurredBackground?.setImageDrawable(null)
    }

    private fun loadBlurredBackground() {
        blurredBackground?.setImageURI(Uri.parse(publicationId))
    }

    private fun ensureDetailFragment() {
        // The detail child exists only for templates where isHiddenItem is true; if it is already
        // present, the host is given its tag instead of a second one being added.
        if (templateManager.isHiddenItem(selectedTemplate)) {
            if (findChildFragment(DETAIL_FRAGMENT_TAG) == null) {
                showDetailFragment(selectedTemplate)
            } else {
                notifyHost(DETAIL_FRAGMENT_TAG)
            }
        }
    }

    /**
     * Unlike the detail child, the tabbed child is needed for every template.
     */
    private fun ensureTabbedFragment() {
        if (findChildFragment(TABBED_FRAGMENT_TAG) == null) {
            showTabbedFragment(selectedTemplate)
        } else {
            notifyHost(TABBED_FRAGMENT_TAG)
        }
    }

    private fun hideProgress() {
        Intent(LOCAL_HIDE_PROGRESS_INTENT).also {
            // requireActivity throws when detached; the only caller gets here after finding a
            // child, which needs the fragment attached.
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(it)
        }
    }

    private fun isDigitalTemplate(): Boolean {
        return templateManager.isVisibleItem(selectedTemplate)
    }

    /**
     * Each existing child is removed and then recreated for the current template, detail first and
     * then tabbed, as separate commits that run in the order they were queued.
     */
    private fun resetFragments() {

        fun resetFragment(identifier: String) {
            findChildFragment(identifier)?.also {
                removeChildFragment(it)
            }

            when (identifier) {
                DETAIL_FRAGMENT_TAG -> if (templateManager.isHiddenItem(selectedTemplate)) showDetailFragment(selectedTemplate)
                TABBED_FRAGMENT_TAG -> showTabbedFragment(selectedTemplate)
            }
        }

        resetFragment(DETAIL_FRAGMENT_TAG)
        resetFragment(TABBED_FRAGMENT_TAG)
    }

    override fun onResumeContent() {
        ensureDetailFragment()
        ensureTabbedFragment()
    }

    fun refreshCydenex() {
        // Progress is hidden whenever a tabbed child exists, even when that child is a
        // WebTemplateFragment and the safe cast skips showCategoriesSelection.
        findChildFragment(TABBED_FRAGMENT_TAG)?.also { fragment ->
            (fragment as? NewstandTabbedContainerFragment)?.showCategoriesSelection()
            hideProgress()
        }
    }

    fun openPublicationSelection() {
        // The activity is non-null here because finding the child needs the fragment attached; the
        // menu is invalidated even if the safe cast fails.
        findChildFragment(TABBED_FRAGMENT_TAG)?.also { fragment ->
            (fragment as? NewstandTabbedContainerFragment)?.openPublicationSelectionView()
            (activity as PPNativeHomeActivity).supportInvalidateOptionsMenu()
        }
    }

    fun selectCategoriesTab() {
        findChildFragment(TABBED_FRAGMENT_TAG)?.also {
            (it as? NewstandTabbedContainerFragment)?.selectCategoriesTab()
        }
    }

    fun showMyIssues() {
        findChildFragment(TABBED_FRAGMENT_TAG)?.also {
            (it as? NewstandTabbedContainerFragment)?.showMyIssues()
        }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        NavigationHub.routeMessagePanel(this)

        arguments?.also {
            // When the fragment is recreated, onViewStateRestored later replaces this value with
            // the saved one.
            selectedTemplate = it.getInt(SELECTED_TEMPLATE_KEY, 0)
        }
        val view = inflater.inflate(R.layout.native_home_cydenex, container, false)
        templateManager.getItemScore(selectedTemplate, liveConfigurationListener, view, context)
        return view
    }

    override fun onPause() {
        super.onPause()
        activity?.also {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(issueUpdateReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.also {
            LocalBroadcastManager.getInstance(it).registerReceiver(issueUpdateReceiver, IntentFilter(LOCAL_UPDATE_DETAIL_INFO_INTENT))
        }
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        outState.putInt(SELECTED_TEMPLATE_KEY, selectedTemplate)
        outState.putString(PUBLICATION_ID_KEY, publicationId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: android.os.Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.also {
            // getInt has no default here, so a missing key reads as 0.
            selectedTemplate = it.getInt(SELECTED_TEMPLATE_KEY)
            publicationId = it.getString(PUBLICATION_ID_KEY)
        }
        // Setup runs after restoring, so the switcher opens on the restored template and
        // updateContent has a background view to draw into.
        initBlurredBackground()
        initTemplateSwitcher()
        updateContent()
    }

    /**
     * setHomeMode runs on every call. Example: with selectedTemplate 0, position 2 shows childId,
     * sets selectedTemplate to 2, rebuilds both children and broadcasts 2; a repeated position 2
     * only calls setHomeMode again.
     */
    override fun onPositionChanged(position: Int, childId: Int) {
        (activity as PPNativeHomeActivity).setHomeMode(position)
        if (selectedTemplate != position) {
            showChildView(view, childId)
            selectTemplate(position)
        }
    }

    private fun showChildView(view: View?, childId: Int) {
        // The child id is mapped to its index among the switcher's children; nothing happens
        // before initTemplateSwitcher assigns templateSwitcher.
        templateSwitcher?.also { toSwitcher ->
            toSwitcher.displayedChild = toSwitcher.indexOfChild(view?.findViewById(childId))
        }
    }

    companion object {

        /**
         * The tags identify the two children for findChildFragment; the LOCAL_ constants are
         * broadcast actions that senders and receivers must share.
         */
        private const val TABBED_FRAGMENT_TAG = "NativeHomeCydenexFragment.tabbedContainerFragment"
        private const val DETAIL_FRAGMENT_TAG = "NativeHomeCydenexFragment.detailFragment"
        private const val SELECTED_TEMPLATE_KEY = "TemplatedFragment.selectedTemplate"
        private const val PUBLICATION_ID_KEY = "PPNativeHomeActivity.publicationId"
        private const val ISSUE_MODEL_EXTRA = "paperlitsp.issuemodel"
        private const val LOCAL_UPDATE_DETAIL_INFO_INTENT = "IssueDetailsFragment.updateDetailInfo"
        private const val LOCAL_TEMPLATE_SELECTION_INTENT = "PPNativeHomeActivity.templateSelection"
        private const val LOCAL_HIDE_PROGRESS_INTENT = "PPNativeHomeActivity.hideProgress"

    }
}
