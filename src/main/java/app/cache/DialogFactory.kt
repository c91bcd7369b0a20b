package app.cache

import app.config2.AppConfiguration
import app.home2.NavigationHub
import app.cydenex.template.CydenexViewFactory
import app.reader2.IssueController
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog
import com.ralsavia.paperlitsp.presentation.view.dialogs.RoundedDialog
import com.ralsavia.paperlitsp.presentation.view.dialogs.SquaredDialog
import javax.inject.Inject

/**
 * Picks between a rounded and a squared dialog from the first cydenex template, so every dialog
 * built here matches the cydenex look.
 */
class DialogFactory {

    @Inject
    lateinit var configuration: AppConfiguration
    @Inject
    lateinit var issueController: IssueController
    @Inject
    lateinit var templateManager: CydenexViewFactory

    // looks up the template of the first configured cydenex entry
    private fun resolveTemplateId(): Int {
        // Assumes the cydenex configuration has at least one entry and that its first element is
        // a String; otherwise this throws.
        val templateName = configuration.templates[0] as String
        return templateManager.getStringIndex(templateName, templateManager.totalItems)
    }

    fun buildDialog(
        titleText: String, subTitle: String?, ctaButtonText: String, secondaryText: String?, cancelable: Boolean = true
    ): PPDialog {
        // Runs before the template lookup, on every build, regardless of which dialog style is
        // chosen.
        NavigationHub.routeListPanel(this)
        return if (templateManager.hasItemDivider(resolveTemplateId())) {
            RoundedDialog(titleText, subTitle, ctaButtonText, secondaryText, cancelable)
        } else {
            SquaredDialog(titleText, subTitle, ctaButtonText, secondaryText, cancelable)
        }
    }
}
