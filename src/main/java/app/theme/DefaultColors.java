/*
 * Default color scheme returning R.color resource ids for ViewStyler. For every getter it returns
 * the same value as DarkColors, except getSecondaryTintAlt, which returns textSecondary. Nothing
 * here assigns textSecondary, so it gives 0 and ViewStyler sets the secondary text to GONE. As in
 * DarkColors, getPrimaryTint, getTextPrimary, getIconTint, getIconTintAlt, getTextTertiary and
 * getDividerColor return unassigned fields and give 0, so the price is hidden and the title and
 * badge are left uncolored.
 */
package app.theme;

import com.tecnichenuove.elettro.R;

public class DefaultColors implements ColorScheme {

    /**
     * Resource ids, not colors; several share one resource, so different getters can return equal
     * values.
     */
    private final int primaryTint = R.color.primary_tint_color_1;
    private final int secondaryTint = R.color.primary_tint_color_1;
    private final int accentBackground = R.color.accent_background_color_1;
    private final int primaryBackground = R.color.primary_background_color_1;
    private final int accentBackgroundAlt = R.color.accent_background_color_1;
    private final int accentTint = R.color.accent_tint_color_1;
    private final int accentTintAlt = R.color.accent_tint_color_1;

    private int textPrimary;

    private int iconTintAlt;

    private int iconTint;
    private int textTertiary;
    private int textSecondary;
    private int dividerColor;
    private int linkColor;

    public DefaultColors() {
    }

    @Override
    public int getPrimaryTint() {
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
        // Yields 0, the one getter where this scheme differs from DarkColors.
        return textSecondary;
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
        return R.color.primary_background_color_1;
    }

    @Override
    public int getDividerColor() {
        return dividerColor;
    }

}
