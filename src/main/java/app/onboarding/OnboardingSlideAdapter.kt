/*
 * Turns a list of slide data into ViewPager2 pages, one slide fragment per position, each given
 * the same three callbacks.
 */
package app.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * FragmentStateAdapter for the onboarding ViewPager2.
 * Each page is one [OnboardingSlideFragment] driven by an [OnboardingSlideData] entry.
 */
class OnboardingSlideAdapter(
 fa: FragmentActivity,
 private val data: List<OnboardingSlideData>,
 private val onNextStepClick: () -> Unit,
 private val onCtaClick: () -> Unit,
 private val onCancel: () -> Unit,
) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int = data.size

    /**
     * Page numbers are one-based, and the last page gets nextSlideNumber 0, which hides its
     * forward label; with three slides, position 1 gets 2 and 3, position 2 gets 3 and 0.
     */
    override fun createFragment(position: Int): Fragment = OnboardingSlideFragment(
        data = data[position],
        slideNumber = position + 1,
        nextSlideNumber = if (position < data.size - 1) position + 2 else 0,
        onNextStepClick = onNextStepClick,
        onCtaClick = onCtaClick,
        onCancel = onCancel,
    )
}
