package app.onboarding

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.config.AppDrawableIds
import app.config.AppLayoutIds
import app.config.AppViewIds
import app.config.StringResources
import app.config2.PromoCodeType

/**
 * The main DialogFragment that wraps a [ViewPager2] with a [TabLayoutMediator]
 * indicator strip and hosts the onboarding slides. The coupon type is kept in the arguments, so a
 * dialog that the framework recreates through the no-argument constructor shows the same slides;
 * onCtaClick is not kept and does nothing on such a dialog.
 */
class OnboardingDialogFragment(
 couponType: PromoCodeType? = null,
 private val onCtaClick: () -> Unit = {},
) : DialogFragment() {

    init {
        arguments = bundleOf("couponType" to couponType)
    }

    private val couponType get() = requireArguments().getSerializable("couponType") as PromoCodeType?

    /**
     * Assigned in setupViewPager, which onViewCreated calls, so it is set once the view exists.
     */
    private lateinit var onboardingSlideAdapter: OnboardingSlideAdapter

    override fun onCreateView(
     inflater: LayoutInflater,
     container: ViewGroup?,
     savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(AppLayoutIds.dialogLayout, container, false)

        // Transparent window background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    override fun onViewCreated(
     view: View,
     savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    private fun setupViewPager() {
        // Only this promo code type gets the coupon slides; every other value gets the default
        // slides.
        val slides = if (couponType == PromoCodeType.DPM_PROMO_CODE) couponSlides else defaultSlides

        onboardingSlideAdapter = OnboardingSlideAdapter(
            fa = requireActivity(),
            data = slides,
            onNextStepClick = {
                // Navigate to the next slide by setting the viewpager's position to the next index
                val viewPager = getView()?.findViewById<ViewPager2>(AppViewIds.viewPager)
                if (viewPager != null) {
                    // The next index is the current position plus one. The final slide hides its
                    // next label, but this callback does not check bounds itself.
                    viewPager.currentItem = viewPager.currentItem + 1
                }
            },
            onCtaClick = {
                // Dismiss the onboarding dialog and run the provided callback
                dismiss()
                onCtaClick()
            },
            onCancel = {
                // Dismiss the dialog if the user cancels without completing onboarding
                dismiss()
            },
        )

        // getView() already returns the inflated view here because setupViewPager runs from
        // onViewCreated. If the pager is missing, no adapter or indicator is attached.
        val viewPager = getView()?.findViewById<ViewPager2>(AppViewIds.viewPager)
        if (viewPager != null) {
            viewPager.adapter = onboardingSlideAdapter

            // Dot indicators via TabLayoutMediator
            val tabLayout = getView()?.findViewById<TabLayout>(AppViewIds.tabLayout)
            if (tabLayout != null) {
                // Every tab gets the same icon, so the strip shows one dot per slide whatever the
                // position.
                TabLayoutMediator(tabLayout, viewPager) { tab, _ ->
                    applyTabIcon(tab, 0)
                }.attach()
            }
        }
    }

    /**
     * Applies the dot-indicator icon to each tab.
     */
    private fun applyTabIcon(
     tab: com.google.android.material.tabs.TabLayout.Tab,
     position: Int,
    ) {
        // The drawable is resolved through AppCompatResources, so it needs an attached context;
        // requireContext() throws otherwise.
        tab.icon = AppCompatResources.getDrawable(requireContext(), AppDrawableIds.tabIcon)
    }

    /**
     * Both lists have three slides. Only the last slide in each enables the CTA, so the dialog's
     * onCtaClick can only fire from the final page.
     */
    companion object {
        // Slides for the default flow.
        private val defaultSlides: List<OnboardingSlideData> = listOf(
            OnboardingSlideData(
                StringResources.slide1Title,
                StringResources.slide1Content,
                StringResources.ctaLabel,
            ),
            OnboardingSlideData(
                StringResources.slide2Title,
                StringResources.slide2Content,
                StringResources.ctaLabel,
            ),
            OnboardingSlideData(
                StringResources.slide3Title,
                StringResources.slide3Content,
                StringResources.ctaLabel,
                true,
            ),
        )

        // Slides for the DPM promo code flow.
        private val couponSlides: List<OnboardingSlideData> = listOf(
            OnboardingSlideData(
                StringResources.couponSlide1Title,
                StringResources.couponSlide1Content,
                StringResources.ctaLabel,
            ),
            OnboardingSlideData(
                StringResources.couponSlide2Title,
                StringResources.couponSlide2Content,
                StringResources.ctaLabel,
            ),
            OnboardingSlideData(
                StringResources.couponSlide3Title,
                StringResources.couponSlide3Content,
                StringResources.ctaLabel,
                true,
            ),
        )
    }
}
