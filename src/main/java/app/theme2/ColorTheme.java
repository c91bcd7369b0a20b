/*
 * Supplies color resource IDs, not resolved color values, for the BaseColors getters, so callers
 * must look them up through the resources. The constructor sets only the primary and accent tint
 * and background fields. Several getters return fields with other names, such as getIconTintAlt
 * returning the accent background and getTextTertiary returning the primary text color.
 */
package app.theme2;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

public final class ColorTheme extends BaseColors {
    private int primaryTextColor;
    private int secondaryTextColor;
    private int accentTextColor;

    private final int primaryTintColor;
    private final int primaryBackgroundColor;
    private final int accentTintColor;
    private final int accentBackgroundColor;
    private int dividerColor;

    public ColorTheme() {

        primaryTintColor = R.color.primary_tint_color_1;
        primaryBackgroundColor = R.color.primary_background_color_1;

        accentTintColor = R.color.accent_tint_color_1;
        accentBackgroundColor = R.color.accent_background_color_1;
    }

    @Override
    public int getSecondaryTint() {
        return secondaryTextColor;
    }

    @Override
    public int getIconTint() {
        return accentTextColor;
    }

    @Override
    public int getPrimaryTint() {
        return primaryTintColor;
    }

    @Override
    public  int getPrimaryBackground() {
        return primaryBackgroundColor;
    }

    @Override
    public int getAccentTint() {
        return accentTintColor;
    }

    @Override
    public int getIconTintAlt() {
        return accentBackgroundColor;
    }

    @Override
    public int getDividerColor() {
        return dividerColor;
    }

    @Override
    public int getTextTertiary() {
        return primaryTextColor;
    }
}
