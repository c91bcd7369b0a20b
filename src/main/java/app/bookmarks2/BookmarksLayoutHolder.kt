package app.bookmarks2

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.theme.ColorResolver
import com.ralsavia.reader.util.PPUtilities
import com.ralsavia.reader.util.ViewThemeUtils
import com.tecnichenuove.elettro.R
import app.config2.LiveConfigurationListener
import app.liveconfig.ViewTargetListener

/**
 * Keeps a cache of the UI elements necessary to modify the bookmarks layout.
 */
class BookmarksLayoutHolder(private val bookmarksLayoutStyle: ThemeColorProvider) {

    /**
     * These views stay null until bind runs. findViewById also gives null for ids missing from the
     * layout, so every use checks them first.
     */
    private var panelView: View? = null
    private var noIssueText: TextView? = null
    private var deleteButton: ImageButton? = null
    private var selectAllButton: TextView? = null
    private var modifyButton: TextView? = null

    private val styleHelper: ColorResolver = ColorResolver()

    /**
     * Sets the background colour of the panel.
     *
     * @param context The context to resolve themed colors.
     */
    private fun applyBackground(context: Context) {
        val background = ViewThemeUtils.getResourceColor(context, bookmarksLayoutStyle.getBackgroundColor())
        if (panelView != null) {
            panelView!!.setBackgroundColor(background)
        }
    }

    /**
     * Sets the default text colours for the views.
     *
     * @param context The context.
     */
    private fun applyTextColors(context: Context) {
        val textColor = ViewThemeUtils.getResourceColor(context, bookmarksLayoutStyle.getTintColor())
        if (noIssueText != null) {
            noIssueText!!.setTextColor(textColor)
        }
        if (selectAllButton != null) {
            selectAllButton!!.setTextColor(textColor)
        }
        if (modifyButton != null) {
            modifyButton!!.setTextColor(textColor)
        }
        if (deleteButton != null) {
            deleteButton!!.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Binds the view colors to the live configuration listener, if present.
     *
     * @param loader   The configuration listener.
     * @param mainView The main layout.
     */
    private fun bindColors(
        loader: LiveConfigurationListener?,
        mainView: View,
    ) {
        if (loader != null) {
            loader.bindBackgroundColor(
                styleHelper.resolve(bookmarksLayoutStyle.getBackgroundColor()),
                panelView,
            )
            loader.register(
                styleHelper.resolve(bookmarksLayoutStyle.getTintColor()),
                BookmarksColorListener(mainView, this),
            )
        }
    }

    /**
     * Binds the UI elements and sets the view colors based on the [ThemeColorProvider].
     *
     * @param context       Context.
     * @param mainLayout    Main layout.
     * @param configuration Configuration listener.
     */
    fun bind(
        context: Context?,
        mainLayout: View,
        configuration: LiveConfigurationListener?,
    ) {
        // A null context returns before any lookup, so the cached views keep their earlier values
        // and no live binding is made.
        if (context == null) {
            return
        }
        panelView = mainLayout.findViewById(R.id.sp_native_panel_bookmarks)
        noIssueText = mainLayout.findViewById(R.id.tv_archivepanel_no_issue)
        deleteButton = mainLayout.findViewById(R.id.ib_archivepanel_delete)
        selectAllButton = mainLayout.findViewById(R.id.btn_archivepanel_select_all)
        modifyButton = mainLayout.findViewById(R.id.btn_archivepanel_modify)
        // The views must be looked up first, because these calls only colour views that are
        // already cached.
        applyBackground(context)
        applyTextColors(context)
        // Live binding comes after the static colours, so later configuration values override the
        // theme defaults.
        bindColors(configuration, mainLayout)
    }

    /**
     * Applies a text color received from the live configuration.
     */
    class BookmarksColorListener constructor(view: View, private val holder: BookmarksLayoutHolder) : ViewTargetListener(view) {
        /**
         * This listener colours the same four views as applyTextColors. Keep the two lists in
         * step.
         */
        override fun bind(value: Any) {
            // A value that cannot be parsed as a colour falls back to black rather than the themed
            // text colour.
            val textColor = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK)
            if (holder.noIssueText != null) {
                holder.noIssueText!!.setTextColor(textColor)
            }
            if (holder.selectAllButton != null) {
                holder.selectAllButton!!.setTextColor(textColor)
            }
            if (holder.modifyButton != null) {
                holder.modifyButton!!.setTextColor(textColor)
            }
            if (holder.deleteButton != null) {
                // SRC_IN tints the icon shape and keeps its transparency.
                holder.deleteButton!!.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
