/*
 * Supplies color resource ids to BaseColors. Most tints are fixed R.color ids held in final
 * fields, the fallback color is chosen from its argument, and the background and divider getters
 * return plain int fields.
 */
package ui.issue;

import app.theme.BaseColors;

import com.tecnichenuove.elettro.R;

public final class ThemeColorPalette extends BaseColors {

    /**
     * These hold resource ids rather than color values, so callers must resolve them against
     * resources. Four of the six tints share primary_tint_color_1.
     */
    private final int primaryTintColor = R.color.primary_tint_color_1;
    private final int secondaryTintColor = R.color.primary_tint_color_1;
    private final int accentTintColor = R.color.accent_tint_color_1;
    private final int accentBackgroundColor = R.color.accent_background_color_1;
    private final int tintColorAlt = R.color.primary_tint_color_1;
    private final int tintColorSecondary = R.color.primary_tint_color_1;

    private int selectedColor;
    private int cornerColor;

    @Override
    public int getFallbackColor(int color) {
        // An argument of 0 gives primary_background_color_2 and any other value gives
        // primary_background_color_1; for example getFallbackColor(5) returns
        // primary_background_color_1.
        return (color == 0) ? R.color.primary_background_color_2 : R.color.primary_background_color_1;
    }

    @Override
    public int getPrimaryTint() {
        return primaryTintColor;
    }

    @Override
    public int getSecondaryTint() {
        return secondaryTintColor;
    }

    @Override
    public int getIconTint() {
        return accentTintColor;
    }

    @Override
    public int getIconTintAlt() {
        return accentBackgroundColor;
    }

    @Override
    public int getAccentTintAlt() {
        return tintColorAlt;
    }

    @Override
    public int getTextTertiary() {
        return tintColorSecondary;
    }

    @Override
    public int getPrimaryBackground() {
        return selectedColor;
    }

    @Override
    public int getDividerColor() {
        return cornerColor;
    }
}
