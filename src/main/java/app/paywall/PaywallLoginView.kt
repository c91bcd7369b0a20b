/*
 * Paywall section that offers login. Its content layout is inflated through BaseElementView, and
 * setupLogin then fills in the title and description text and wires the login button. setupLogin
 * calls the base setup first, so that the title row and content exist before the findViewById
 * lookups. Each view then takes an accent color resolved by ColorResolver and bound through the
 * LiveConfigurationListener.
 */
package app.paywall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.config2.LiveConfigurationListener
import app.config2.ThemeResolver
import app.cydenex.template.BaseElementView
import app.theme.ColorResolver
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class PaywallLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseElementView(context, attrs, defStyleAttr) {

    override fun getContentLayoutId() = R.layout.paywall_element_login

    override fun getTitleId() = ThemeResolver().getHighlightColor(context)

    fun setupLogin(
        title: String?,
        description: String?,
        listener: View.OnClickListener?,
        liveConfigurationListener: LiveConfigurationListener
    ) {
        super.setup(liveConfigurationListener)

        val colorResolver = ColorResolver()

        // If the view is missing, the safe call yields null, but let still runs and passes null to
        // bindTextColor.
        findViewById<PPTextView>(R.id.title)
            ?.apply { text = title }
            .let {
                liveConfigurationListener.bindTextColor(
                    colorResolver.resolve(R.color.accent_tint_color_1),
                    it
                )
            }

        findViewById<PPTextView>(R.id.description)
            ?.apply { text = description }
            .let {
                liveConfigurationListener.bindTextColor(
                    colorResolver.resolve(R.color.accent_tint_color_1),
                    it
                )
            }

        findViewById<PPButton>(R.id.login_button).also {
            liveConfigurationListener.bindBackgroundColor(
                colorResolver.resolve(R.color.accent_background_color_1),
                it
            )
            it?.setOnClickListener(listener)
        }
    }
}
