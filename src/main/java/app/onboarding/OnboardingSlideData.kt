package app.onboarding

/**
 * Plain data class representing one slide's content.
 *
 * @property title          String resource of the short headline for the slide.
 * @property content        String resource of the body copy shown below the headline.
 * @property ctaText        String resource of the call-to-action button label on this slide.
 * @property ctaEnabled     When true, the CTA button is enabled (typically the last slide).
 */
data class OnboardingSlideData(
 val title: Int,
 val content: Int,
 val ctaText: Int,
 val ctaEnabled: Boolean = false,
) : java.io.Serializable
