package app.archive3

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.LiveConfigurationListener
import app.liveconfig.ViewTargetListener
import app.theme.ColorResolver
import com.ralsavia.reader.util.PPUtilities
import com.ralsavia.reader.util.ViewThemeUtils
import com.tecnichenuove.elettro.R

/**
 * Binds the archive panel views (issue list, delete button, etc.),
 * applies theme colours, and observes live-config colour changes.
 *
 * @param layoutStyle Supplies the colour resources and the issue-list layout params.
 */
class ArchivePanel(private val layoutStyle: ArchiveLayoutStyle) {

    // ── Views – populated in bind() ───────────────────────────────────────────

    private var contentLayout: View? = null
    private var noIssueText: TextView? = null
    private var deleteButton: ImageButton? = null
    private var selectAllButton: TextView? = null
    private var modifyButton: TextView? = null

    private val styleHelper = ColorResolver()

    // ── Private setup helpers ─────────────────────────────────────────────────

    private fun applyBackgroundColor(context: Context) {
        val bgColor = ViewThemeUtils.getResourceColor(context, layoutStyle.backgroundColorRes())
        contentLayout?.setBackgroundColor(bgColor)
    }

    /**
     * Registers the content layout and a live-config listener that updates
     * the text / icon colours of the panel when new colour values arrive.
     *
     * @param anchorView the root view of the panel, handed to [ArchivePanelColorListener].
     */
    private fun bindColorObserver(configHelper: LiveConfigurationListener?, anchorView: View) {
        // Without a live-config helper only the static colours applied in bind() remain; no
        // updates are observed.
        if (configHelper == null) return

        configHelper.bindBackgroundColor(
            styleHelper.resolve(layoutStyle.backgroundColorRes()),
            contentLayout
        )

        // The listener is keyed by the resolved text colour resource, so incoming values recolour
        // the same views applyTextColors() set.
        configHelper.register(
            styleHelper.resolve(layoutStyle.textColorRes()),
            ArchivePanelColorListener(anchorView)
        )
    }

    /**
     * Applies the correct [LinearLayout.LayoutParams] to the issue RecyclerView
     * based on the active [ArchiveLayoutStyle].
     */
    private fun configureIssueList(view: View, context: Context) {
        val issueList = view.findViewById<RecyclerView>(R.id.rv_archivepanel_issues)
        // Fixed size is declared; the list's own bounds come from the style's layout params, not
        // from item content.
        issueList?.setHasFixedSize(true)

        // The layout params depend on whether or not this is a phone-sized device
        val isPhone = context.resources.getBoolean(R.bool.is_phone)
        // Phone and larger screens get different params from the same style, chosen by the
        // is_phone boolean resource.
        val layoutParams = layoutStyle.issueListLayoutParams(isPhone)
        issueList?.layoutParams = layoutParams
    }

    /** Colours all the text / icon elements with the resolved resource colour. */
    private fun applyTextColors(context: Context) {
        val textColor = ViewThemeUtils.getResourceColor(context, layoutStyle.textColorRes())

        noIssueText?.setTextColor(textColor)
        selectAllButton?.setTextColor(textColor)
        modifyButton?.setTextColor(textColor)

        // Tint the delete icon using SRC_IN so only opaque pixels are recolored.
        deleteButton?.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
    }

    // ── Public bind method ────────────────────────────────────────────────────

    /**
     * Finds all the relevant views in [mainLayout], applies theme colours and
     * subscribes to live colour updates.
     *
     * @param context      hosting context; nothing is done when it is null
     * @param mainLayout   the root view that contains all archive panel views
     * @param configHelper live-configuration helper, or null when not applicable
     */
    fun bind(context: Context?, mainLayout: View, configHelper: LiveConfigurationListener?) {
        // A null context leaves every view reference unset, so later colour updates from the
        // listener become no-ops.
        if (context == null) return

        // ── Obtain view references ────────────────────────────────────────────
        contentLayout = mainLayout.findViewById(R.id.ll_archivepanel_content)
        noIssueText = mainLayout.findViewById(R.id.tv_archivepanel_no_issue)
        deleteButton = mainLayout.findViewById(R.id.ib_archivepanel_delete)
        selectAllButton = mainLayout.findViewById(R.id.btn_archivepanel_select_all)
        modifyButton = mainLayout.findViewById(R.id.btn_archivepanel_modify)

        // ── Configure each sub-section ────────────────────────────────────────
        configureIssueList(mainLayout, context)
        // Colours are applied after all views are looked up; any view missing from mainLayout is
        // skipped by the null-safe calls.
        applyBackgroundColor(context)
        applyTextColors(context)
        // Runs last so the content layout reference is already set when bound for background
        // updates.
        bindColorObserver(configHelper, mainLayout)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Colour listener
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Applies colour values received from the live configuration to the
     * corresponding views inside the archive panel.
     *
     * @param anchorView the root view of the panel.
     */
    private inner class ArchivePanelColorListener(anchorView: View) :
        ViewTargetListener(anchorView) {

        override fun bind(value: Any) {
            // Values that cannot be parsed as a colour fall back to black rather than leaving the
            // previous colour.
            val parsedColor = PPUtilities.getColorOrDefault(
                value.toString(),
                Color.BLACK
            )

            noIssueText?.setTextColor(parsedColor)
            selectAllButton?.setTextColor(parsedColor)
            modifyButton?.setTextColor(parsedColor)

            // The same tint mode as applyTextColors() keeps live updates consistent with the
            // initial look.
            deleteButton?.setColorFilter(parsedColor, PorterDuff.Mode.SRC_IN)
        }
    }
}
