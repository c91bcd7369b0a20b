/*
 * Supplies the color-resource ids that BaseColors asks for by overriding its getters, each of
 * which returns one field. Five fields are fixed to R.color ids when the object is built, and the
 * other four have no initializer.
 */
package app.actions;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

public final class ThemeColors extends BaseColors {

    private final int primaryTintColor = R.color.primary_tint_color_1;
    /**
     * Holds the same resource id as primaryTintColor, so getSecondaryTint and getPrimaryTint
     * return the same value.
     */
    private final int primaryTintColorAlt = R.color.primary_tint_color_1;

    private final int secondaryBackgroundColor = R.color.secondary_background_color_1;

    private final int accentTintColor = R.color.accent_tint_color_1;
    private final int accentBackgroundColor = R.color.accent_background_color_1;
    /**
     * Nothing in this class assigns these four fields, so their getters return Java's default of
     * 0.
     */
    private int backgroundColor;
    private int borderColor;
    private int textColor;
    private int iconColor;

    public ThemeColors() {
        super();
    }

    @Override
    public int getIconTintAlt() {
        return accentBackgroundColor;
    }

    @Override
    public int getPrimaryBackground() {
        return secondaryBackgroundColor;
    }

    @Override
    public int getPrimaryTint() {
        return primaryTintColor;
    }

    @Override
    public int getIconTint() {
        return accentTintColor;
    }

    @Override
    public int getSecondaryTintAlt() {
        return backgroundColor;
    }

    @Override
    public int getDividerColor() {
        return borderColor;
    }

    @Override
    public int getTextTertiary() {
        return textColor;
    }

    @Override
    public int getAccentBackgroundAlt() {
        return iconColor;
    }

    @Override
    public int getSecondaryTint() {
        return primaryTintColorAlt;
    }
}
