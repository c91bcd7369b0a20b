/*
 * Turns theme colour keys into resource ids and maps colours read from views back to palette
 * names. For each colour key, the public getters call resolveOverride, which swaps in an override
 * id from resourceMap only when the string configured under that key has text. getViewColor and
 * getTextViewColor take a colour value that a view is showing and look it up in colorMap,
 * returning -1 when it is not found. mapStyle looks up a colour id in styleMap and returns 0 when
 * the id has no entry. All three maps are fixed once the object is constructed.
 */
package app.config2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import app.config.AppColorIds
import app.config.StringResources
import app.telemetry.StringUtils

class ThemeResolver {

    // Returns the mapped resource when the configured string is not empty, else the given one
    private fun resolveOverride(context: Context?, resId: Int): Int {
        // A null context or null Resources returns resId unchanged.
        if (context != null) {
            val resources = context.resources

            if (resources != null) {
                // Only whether the string stored under resId has text is checked, as
                // StringUtils.hasText decides; the value itself is never used.
                val configValue = context.resources?.getString(resId)

                if (StringUtils.hasText(configValue)) {
                    // Example: if backgroundColor's string has text, backgroundColorOverride is
                    // returned; if it is empty, backgroundColor is returned. primaryColor maps to
                    // itself, so it comes back the same either way.
                    return resourceMap[resId] ?: resId
                }
            }
        }

        return resId
    }

    /**
     * Only backgroundColor, accentColor and textColor map to a different id. Every other key maps
     * to itself.
     */
    private val resourceMap: Map<Int, Int> = mapOf(
        StringResources.primaryColor to StringResources.primaryColor,
        StringResources.mutedColor to StringResources.mutedColor,
        StringResources.extraColor to StringResources.extraColor,
        StringResources.secondaryColor to StringResources.secondaryColor,
        StringResources.highlightColor to StringResources.highlightColor,
        StringResources.backgroundColor to StringResources.backgroundColorOverride,
        StringResources.accentColor to StringResources.accentColorOverride,
        StringResources.linkColor to StringResources.linkColor,
        StringResources.quaternaryColor to StringResources.quaternaryColor,
        StringResources.tertiaryColor to StringResources.tertiaryColor,
        StringResources.textColor to StringResources.textColorOverride,
        StringResources.auxiliaryColor to StringResources.auxiliaryColor
    )

    /**
     * A base id and its Alt id share one style. textColorOverride and backgroundColorOverride have
     * entries, but accentColorOverride and linkColor do not, so mapStyle gives 0 for them.
     */
    private val styleMap: Map<Int, Int> = mapOf(
        StringResources.primaryColor to StringResources.primaryStyle,
        StringResources.primaryColorAlt to StringResources.primaryStyle,
        StringResources.mutedColor to StringResources.mutedStyle,
        StringResources.mutedColorAlt to StringResources.mutedStyle,
        StringResources.extraColor to StringResources.extraStyle,
        StringResources.extraColorAlt to StringResources.extraStyle,
        StringResources.secondaryColor to StringResources.secondaryStyle,
        StringResources.secondaryColorAlt to StringResources.secondaryStyle,
        StringResources.quaternaryColor to StringResources.quaternaryStyle,
        StringResources.tertiaryColor to StringResources.tertiaryStyle,
        StringResources.highlightColor to StringResources.highlightStyle,
        StringResources.tertiaryColorAlt to StringResources.tertiaryStyle,
        StringResources.textColorOverride to StringResources.textStyle,
        StringResources.textColor to StringResources.textStyle,
        StringResources.backgroundColorOverride to StringResources.textStyle,
        StringResources.auxiliaryColor to StringResources.auxiliaryStyle
    )

    /**
     * The keys are compared against real colour values, namely ColorDrawable.color and
     * TextView.currentTextColor, so a match requires an exact ARGB value.
     */
    private val colorMap: Map<Int, Int> = mapOf(
        AppColorIds.paletteColor1 to StringResources.paletteColorName1,
        AppColorIds.paletteColor2 to StringResources.paletteColorName2,
        AppColorIds.paletteColor3 to StringResources.paletteColorName3,
        AppColorIds.paletteColor4 to StringResources.paletteColorName4,
        AppColorIds.paletteColor5 to StringResources.paletteColorName5,
        AppColorIds.paletteColor6 to StringResources.paletteColorName6,
        AppColorIds.paletteColor7 to StringResources.paletteColorName7,
        AppColorIds.paletteColor8 to StringResources.paletteColorName8,
        AppColorIds.paletteColor9 to StringResources.paletteColorName9,
        AppColorIds.paletteColor10 to StringResources.paletteColorName10,
        AppColorIds.paletteColor11 to StringResources.paletteColorName11,
        AppColorIds.paletteColor12 to StringResources.paletteColorName12
    )

    /**
     * Each colour getter passes one fixed key through resolveOverride, so a null context still
     * gets back that key's own id.
     */
    fun getPrimaryColor(context: Context?): Int = resolveOverride(context, StringResources.primaryColor)

    fun getViewColor(view: View): Int {
        val background = view.background
        if (background is ColorDrawable) {
            // Backgrounds that are not a ColorDrawable, such as gradients or images, give -1 in
            // the same way as an unknown colour.
            return colorMap[background.color] ?: -1
        }

        return -1
    }

    fun getSecondaryColor(context: Context?): Int = resolveOverride(context, StringResources.secondaryColor)

    fun getAccentColor(context: Context?): Int = resolveOverride(context, StringResources.accentColor)

    fun getTertiaryColor(context: Context?): Int = resolveOverride(context, StringResources.tertiaryColor)

    fun getQuaternaryColor(context: Context?): Int = resolveOverride(context, StringResources.quaternaryColor)

    fun getTextColorRes(context: Context?): Int = resolveOverride(context, StringResources.textColor)

    fun getHighlightColor(context: Context?): Int = resolveOverride(context, StringResources.highlightColor)

    fun getLinkColor(context: Context?): Int = resolveOverride(context, StringResources.linkColor)

    fun getMutedColor(context: Context?): Int = resolveOverride(context, StringResources.mutedColor)

    fun getBackgroundColor(context: Context?): Int = resolveOverride(context, StringResources.backgroundColor)

    /**
     * This uses the colour the text is drawn with in its current state, not the whole
     * ColorStateList.
     */
    fun getTextViewColor(textView: TextView): Int = colorMap[textView.currentTextColor] ?: -1

    /**
     * The returned 0 means no style was found for styleId.
     */
    fun mapStyle(styleId: Int): Int = styleMap[styleId] ?: 0
}
