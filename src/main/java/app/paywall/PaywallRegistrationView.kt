/*
 * Paywall section that invites the user to register. setupRegistration runs the base setup, then
 * reads the registration title and description from AppConfiguration. Three private helpers then
 * fill the title, the description and the button, each binding an accent color through the
 * LiveConfigurationListener. The text views get the accent tint and the button gets the accent
 * background. The helpers look views up by id, so they depend on the base setup having built the
 * content first.
 */
package app.paywall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.config2.AppConfiguration
import app.config2.LiveConfigurationListener
import app.cydenex.template.BaseElementView
import app.theme.ColorResolver
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class PaywallRegistrationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseElementView(context, attrs, defStyleAttr) {

    /**
     * One resolver, created with the view, is shared by all three setup helpers.
     */
    private val colorResolver: ColorResolver = ColorResolver()

    private fun setupTitle(
        title: String?,
        liveConfigurationListener: LiveConfigurationListener
    ) {
        // A missing view still reaches bindTextColor, as null, because let follows the safe call.
        findViewById<PPTextView>(R.id.title)
            ?.apply { text = title }
            .let {
                liveConfigurationListener.bindTextColor(
                    colorResolver.resolve(R.color.accent_tint_color_1),
                    it
                )
            }
    }

    private fun setupDescription(
        description: String?,
        liveConfigurationListener: LiveConfigurationListener
    ) {
        findViewById<PPTextView>(R.id.description)
            ?.apply { text = description }
            .let {
                liveConfigurationListener.bindTextColor(
                    colorResolver.resolve(R.color.accent_tint_color_1),
                    it
                )
            }
    }

    private fun setupRegisterButton(
        listener: View.OnClickListener?,
        liveConfigurationListener: LiveConfigurationListener
    ) {
        findViewById<PPButton>(R.id.register_button).also {
            // The click listener is attached before the color binding; a missing button is still
            // passed on to bindBackgroundColor as null.
            it?.setOnClickListener(listener)
            liveConfigurationListener.bindBackgroundColor(
                colorResolver.resolve(R.color.accent_background_color_1),
                it
            )
        }
    }

    override fun getContentLayoutId() = R.layout.paywall_element_registration

    override fun getTitleId() = R.string.sp_register

    fun setupRegistration(
        configuration: AppConfiguration,
        listener: View.OnClickListener?,
        liveConfigurationListener: LiveConfigurationListener
    ) {
        // Must come before the helpers below so their lookups find the inflated title, description
        // and button.
        super.setup(liveConfigurationListener)

        val title = configuration.registrationTitle
        val description = configuration.registrationDescription

        setupTitle(title, liveConfigurationListener)
        setupDescription(description, liveConfigurationListener)
        setupRegisterButton(listener, liveConfigurationListener)
    }
}
