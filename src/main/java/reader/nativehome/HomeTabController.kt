/*
 * Builds the native home screen's tab pager once the list of template names arrives.
 * onTemplatesLoaded drives everything: it picks a template index from the first name and creates a
 * tab factory for that index. It then registers the factory's tab names with the activity's
 * bookmark manager, attaches a pager adapter with the selection bar and sliding tabs, and hooks up
 * live color settings. Collaborators come in through the constructor, often from the activity, and
 * any of them may be null; null checks make a missing one count as disabled. The selected index
 * and the factory are shared state that later steps read, so the steps must run in that order.
 */
package reader.nativehome

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import app.archive4.HomePagerAdapter
import app.config2.AppConfiguration
import app.config2.LiveConfigurationListener
import app.home3.NativeHomeSelectionPresenter
import app.home3.Action
import app.host.Viewer
import app.hometemplate.TemplateTabFactory
import app.liveconfig.ViewTargetListener
import app.cydenex.template.CydenexViewFactory
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.reader.util.PPUtilities
import com.ralsavia.reader.util.ViewThemeUtils
import com.tecnichenuove.elettro.R

class HomeTabController(cydenexViewFactory: CydenexViewFactory?, configuration: AppConfiguration?, viewer: Viewer?, liveConfigurationListener: LiveConfigurationListener?) {

    /**
     * Index of the chosen template, or -1 when there is no view factory. It is set by
     * selectTemplate, read by every later setup step and passed to the activity as its home mode.
     */
    private var selectedTemplate: Int = 0

    /**
     * Names from the last onTemplatesLoaded call; only the first one is used.
     */
    private var templates: List<String>? = null

    /**
     * Set by createTabFragmentFactory. registerFragments dereferences it with !!, so it must exist
     * before initHome runs.
     */
    private var tabFragmentFactory: TabFragmentFactory? = null

    private val cydenexViewFactory: CydenexViewFactory? = cydenexViewFactory

    private val configuration: AppConfiguration? = configuration

    private val viewer: Viewer? = viewer

    private val liveConfigurationListener: LiveConfigurationListener? = liveConfigurationListener

    /**
     * Pulls all four collaborators from the activity and uses its header logo loader as the live
     * configuration listener. A null activity gives a controller whose collaborators are all null.
     */
    constructor(activity: PPNativeHomeActivity?) : this(
            activity?.getViewFactory(),
            activity?.getAppConfiguration(),
            activity?.getViewer(),
            activity?.getHeaderLogoLoader()
    )

    private fun initHome(activity: PPNativeHomeActivity?) {
        registerFragments(activity)
        setupPager(activity)
        observeColors(activity)
    }

    /**
     * True only when the view factory marks the selected template as a divider item and the
     * configuration reports the header as enabled, as configured and as having an enabled header.
     * A missing factory or configuration makes the result false, so it is never null despite the
     * type.
     */
    private fun isHomeFeedEnabled(): Boolean? {
        return (cydenexViewFactory?.isDividerItem(selectedTemplate) ?: false)
                && (configuration?.isHeaderEnabled() ?: false)
                && (configuration?.isHeaderConfigured() ?: false)
                && (configuration?.hasEnabledHeader() ?: false)
    }

    /**
     * Returns null when there is no view factory; TabFragmentFactory compares with == true, so
     * null acts as false.
     */
    private fun isDetailEnabled(): Boolean? {
        return cydenexViewFactory?.isHiddenItem(selectedTemplate)
    }

    private fun createTabFragmentFactory() {
        // Template index 6 gets a TemplateTabFactory, which must be a TabFragmentFactory subtype
        // to be assigned here. Every other index, including -1, gets the factory driven by the two
        // flags.
        tabFragmentFactory = if (selectedTemplate == 6) {
            TemplateTabFactory()
        } else {
            TabFragmentFactory(isDetailEnabled(), isHomeFeedEnabled())
        }
    }

    private fun selectTemplate(activity: PPNativeHomeActivity?) {
        // The first template name is looked up among the view factory's items to get the index. An
        // empty templates list makes get(0) throw.
        selectedTemplate = 0
        val templateName = templates?.get(0)
        val viewFactory = cydenexViewFactory
        selectedTemplate = if (viewFactory != null) {
            viewFactory.getStringIndex(templateName, viewFactory.getTotalItems())
        } else {
            -1
        }
        // The activity gets the same index as its home mode and rebuilds its options menu
        // afterwards.
        activity?.setHomeMode(selectedTemplate)
        activity?.supportInvalidateOptionsMenu()
    }

    private fun setupPager(activity: PPNativeHomeActivity?) {
        // Runs only while the activity has no pager adapter, so a second onTemplatesLoaded call
        // leaves the existing pager and tabs in place. A null factory also skips it.
        if (activity != null && activity.getHomePagerAdapter() == null) {
            val factory = tabFragmentFactory
            if (factory != null) {
                val arguments = factory.buildTabArguments(activity, selectedTemplate)
                activity.setHomePagerAdapter(HomePagerAdapter(activity, arguments))
                // The adapter goes on the pager before the selection presenter and sliding tabs
                // are set up, because both hand that pager to the tab layout.
                activity.getHomeViewPager().setAdapter(activity.getHomePagerAdapter())
                setupSelectionPresenter(activity)
                setupSlidingTabs(activity)
            }
        }
    }

    private fun registerFragments(activity: PPNativeHomeActivity?) {
        val bookmarkManager = activity?.getBookmarkManager()
        if (bookmarkManager != null) {
            // Only the tab names are registered; without a bookmark manager nothing is registered.
            bookmarkManager.register(tabFragmentFactory!!.getTabNames(), activity)
        }
    }

    private fun setupSlidingTabs(activity: PPNativeHomeActivity) {
        val tabLayout = activity.getSlidingTabLayout()
        tabLayout.setSelectedTemplate(selectedTemplate)
        // The resource accent color is applied first, so the indicator has a color even when live
        // configuration is off or never sends a value.
        tabLayout.setSelectedIndicatorColors(ViewThemeUtils.getResourceColor(activity,
            R.color.accent_background_color_1))
        tabLayout.setViewPager(activity.getHomeViewPager(), false)
        // Live updates to the indicator color are registered only when platform billing is
        // reported true; a null configuration skips them.
        if (configuration?.isPlatformBilling() == true) {
            liveConfigurationListener?.register(
                R.string.key_accent_background_color_1,
                object : ViewTargetListener(tabLayout) {
                    override fun bind(value: Any?) {
                        val colors = intArrayOf(
                            PPUtilities.getColorOrDefault(value.toString(), Color.BLACK)
                        )
                        tabLayout.setSelectedIndicatorColors(*colors)
                    }
                })
        }
    }

    private fun setupSelectionPresenter(nativeHomeActivity: PPNativeHomeActivity) {
        // Only templates that the view factory marks as a visible row get a selection bar; either
        // branch leads to onFeedLoaded.
        if (cydenexViewFactory?.isVisibleRow(selectedTemplate) == true) {
            val tabLayout = nativeHomeActivity.getSlidingTabLayout()
            tabLayout?.setViewPager(nativeHomeActivity.getHomeViewPager(), false)

            val selectionPresenter = NativeHomeSelectionPresenter(nativeHomeActivity)
            nativeHomeActivity.setSelectionBarController(selectionPresenter)
            // The action is handed to the presenter to run later. It attaches the presenter to the
            // pager, then calls onFeedLoaded 500 ms afterwards on the main thread.
            selectionPresenter.setPendingListener(object : Action {
                override fun run() {
                    val pager = nativeHomeActivity.getHomeViewPager()
                    pager?.setItemSelectionPresenter(selectionPresenter)
                    Handler(Looper.getMainLooper()).postDelayed(
                        { nativeHomeActivity.onFeedLoaded() },
                        500L
                    )
                }
            })
            // The presenter also listens for selections made through the newsstand presenter.
            nativeHomeActivity.getNewstandPresenter().addSelectionListener(selectionPresenter)

            // Bind selection color as observable.
            liveConfigurationListener?.bindBackgroundColor(R.string.key_primary_background_color_1, nativeHomeActivity.findSelectionBar())
        } else {
            // Without a selection bar, the feed is reported as loaded at once, with no delay.
            nativeHomeActivity.onFeedLoaded()
        }
    }

    /**
     * Three live color keys feed the viewer, each with a resource color as its default. Nothing is
     * registered unless platform billing is reported true.
     */
    private fun observeColors(activity: PPNativeHomeActivity?) {
        if (configuration?.isPlatformBilling() == true) {
            // Bind primary tint color to the viewer.
            liveConfigurationListener?.register(
                R.string.key_primary_tint_color_1,
                object : ViewTargetListener(null) {

                    override fun bind(value: Any?) {
                        val colorValue = value.toString()
                        // Resolved on every update; -1 is used when the activity or its resources
                        // are null.
                        val defaultColor = activity?.resources?.getColor(R.color.primary_tint_color_1) ?: -1
                        val color = PPUtilities.getColorOrDefault(colorValue, defaultColor)

                        // The tint colour is handed to setTintColor on the viewer. Nothing happens when
                        // the viewer is null.
                        getViewer()?.setTintColor(color)
                    }
                })

            // Bind primary background color to the viewer.
            liveConfigurationListener?.register(
                R.string.key_primary_background_color_1,
                object : ViewTargetListener(null) {

                    override fun bind(value: Any?) {
                        val colorValue = value.toString()
                        val defaultColor = activity?.resources?.getColor(R.color.primary_background_color_1) ?: -1
                        val color = PPUtilities.getColorOrDefault(colorValue, defaultColor)

                        // The viewer is fetched through getViewer on each update.
                        getViewer()?.setPrimaryBackgroundColor(color)
                    }
                })

            // Bind secondary background color to the viewer.
            liveConfigurationListener?.register(
                R.string.key_primary_background_color_3,
                object : ViewTargetListener(null) {

                    override fun bind(value: Any?) {
                        val colorValue = value.toString()
                        val defaultColor = activity?.resources?.getColor(R.color.primary_background_color_3) ?: -1
                        val color = PPUtilities.getColorOrDefault(colorValue, defaultColor)

                        getViewer()?.setSecondaryBackgroundColor(color)
                    }
                })
        }
    }

    fun getViewer(): Viewer? {
        return viewer
    }

    /**
     * Entry point. It stores the names, then selects the template, creates the tab factory and
     * builds the home, in that order, since each step reads what the step before it set.
     */
    fun onTemplatesLoaded(templates: List<String>, activity: PPNativeHomeActivity?) {
        this.templates = templates
        selectTemplate(activity)
        createTabFragmentFactory()
        initHome(activity)
    }
}
