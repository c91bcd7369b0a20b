/*
 * Dark color scheme returning R.color resource ids for ViewStyler to resolve. All tint, background
 * and accent getters map onto three resources, or four counting primary_background_color_1.
 * getPrimaryTint, getTextPrimary, getIconTint, getIconTintAlt, getTextTertiary and getDividerColor
 * return fields that nothing here assigns, so they give 0. With this scheme ViewStyler therefore
 * hides the price text, leaves the title and badge uncolored and skips the detail background.
 */
package app.theme;

import com.tecnichenuove.elettro.R;

public class DarkColors implements ColorScheme {

    /**
     * The three tint fields all point at the same resource, so getSecondaryTint, getPrimaryTintAlt
     * and getSecondaryTintAlt agree.
     */
    private final int primaryTint = R.color.primary_tint_color_1;
    private final int secondaryTint = R.color.primary_tint_color_1;
    private final int tertiaryTint = R.color.primary_tint_color_1;
    private final int accentBackground = R.color.accent_background_color_1;
    private final int primaryBackground = R.color.primary_background_color_1;
    private final int accentBackgroundAlt = R.color.accent_background_color_1;
    private final int accentTint = R.color.accent_tint_color_1;
    private final int accentTintAlt = R.color.accent_tint_color_1;

    private int textPrimary;

    private int iconTintAlt;

    private int iconTint;
    private int textTertiary;
    private int dividerColor;
    private int linkColor;

    public DarkColors() {
    }

    @Override
    public int getPrimaryTint() {
        // linkColor is never set here, so this is 0 and the price background is skipped.
        return linkColor;
    }

    @Override
    public int getTextPrimary() {
        return textPrimary;
    }

    @Override
    public int getSecondaryTint() {
        return secondaryTint;
    }

    @Override
    public int getAccentTint() {
        return accentTint;
    }

    @Override
    public int getIconTint() {
        // Returns iconTintAlt, which is 0; ViewStyler then sets the price text to INVISIBLE.
        return iconTintAlt;
    }

    @Override
    public int getAccentBackground() {
        return accentBackground;
    }

    @Override
    public int getIconTintAlt() {
        return iconTint;
    }

    @Override
    public int getPrimaryBackground() {
        return primaryBackground;
    }

    @Override
    public int getPrimaryTintAlt() {
        return primaryTint;
    }

    @Override
    public int getSecondaryTintAlt() {
        return tertiaryTint;
    }

    @Override
    public int getAccentBackgroundAlt() {
        return accentBackgroundAlt;
    }

    @Override
    public int getAccentTintAlt() {
        return accentTintAlt;
    }

    @Override
    public int getTextTertiary() {
        return textTertiary;
    }

    @Override
    public int getFallbackColor(int colorPath) {
        // Any colorPath gives the primary background resource, so the item background in
        // applyFooter never depends on the argument.
        return R.color.primary_background_color_1;
    }

    @Override
    public int getDividerColor() {
        return dividerColor;
    }

}
