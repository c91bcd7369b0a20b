package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView2
import app.config.AppLayoutIds
import app.config.AppViewIds
import app.config.StringResources

/**
 * One page of the onboarding ViewPager2. Its data and page numbers are kept in the arguments, so a
 * page that the framework recreates (rotation, process restore) through the no-argument
 * constructor shows the same texts; the callbacks are not kept and do nothing on such a page.
 */
class OnboardingSlideFragment(
 data: OnboardingSlideData? = null,
 slideNumber: Int = 0,
 nextSlideNumber: Int = 0,
 private val onNextStepClick: () -> Unit = {},
 private val onCtaClick: () -> Unit = {},
 private val onCancel: () -> Unit = {},
) : Fragment() {

    init {
        arguments = bundleOf("data" to data, "slideNumber" to slideNumber, "nextSlideNumber" to nextSlideNumber)
    }

    private val data get() = requireArguments().getSerializable("data") as OnboardingSlideData
    private val slideNumber get() = requireArguments().getInt("slideNumber")
    private val nextSlideNumber get() = requireArguments().getInt("nextSlideNumber")

    override fun onCreateView(
     inflater: LayoutInflater,
     container: ViewGroup?,
     savedInstanceState: Bundle?,
    ): View = inflater.inflate(AppLayoutIds.slideLayout, container, false)

    override fun onViewCreated(
     view: View,
     savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindSlideContent()
    }

    /**
     * Binds the slide texts and click handlers to the inflated views.
     */
    private fun bindSlideContent() {
        view?.findViewById<PPTextView2?>(AppViewIds.title)
            ?.text = getString(data.title)

        view?.findViewById<PPTextView2?>(AppViewIds.content)
            ?.text = getString(data.content)

        // Current slide number
        view?.findViewById<PPTextView2?>(AppViewIds.slideNumber)
            ?.text = getString(StringResources.pageLabel) + " " + slideNumber

        // Next slide number — navigates to next slide via callback
        view?.findViewById<PPTextView2?>(AppViewIds.nextSlideNumber)?.apply {
            // Zero is the marker for the final slide; any positive value is a real one-based page
            // number.
            if (nextSlideNumber > 0) {
                text = getString(StringResources.pageLabel) + " " + nextSlideNumber
            } else {
                // Final slide has no forward destination — collapse the label and arrow
                visibility = View.GONE
                // Here view resolves to the fragment's root view, so the arrow is looked up
                // outside the label it follows.
                view?.findViewById<ImageView?>(AppViewIds.nextArrow)?.visibility = View.GONE
            }
            // The listener is attached even when the label is hidden; a GONE view cannot be
            // tapped, so the final slide never advances.
            setOnClickListener { onNextStepClick() }
        }

        // Cancel / skip button
        view?.findViewById<PPTextView2?>(AppViewIds.cancel)
            ?.setOnClickListener { onCancel() }

        // CTA button — label and enabled state come from the slide data
        view?.findViewById<PPButton?>(AppViewIds.ctaButton)?.apply {
            text = getString(data.ctaText)
            if (data.ctaEnabled) {
                // Both branches set the enabled state and alpha explicitly, so the button never
                // depends on its layout defaults.
                isEnabled = true
                background.alpha = 255
                setOnClickListener { onCtaClick() }
            } else {
                // CTA disabled on this slide — button shown dimmed
                isEnabled = false
                // 255 × 0.4 = 102, which dims the disabled button to about 40% opacity. No click
                // listener is set, so taps do nothing.
                background.alpha = (255 * 0.4f).toInt()
            }
        }
    }
}
