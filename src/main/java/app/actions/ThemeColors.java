package app.actions;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

/**
 * Holds color resource IDs, not resolved ARGB values; callers must resolve them through Resources
 * before use.
 */
public final class ThemeColors extends BaseColors {

    private final int primaryTintColor = R.color.primary_tint_color_1;
    /**
     * Primary and alt tint name the same resource, so both getters return the same ID.
     */
    private final int primaryTintColorAlt = R.color.primary_tint_color_1;

    private final int secondaryBackgroundColor = R.color.secondary_background_color_1;

    private final int accentTintColor = R.color.accent_tint_color_1;
    private final int accentBackgroundColor = R.color.accent_background_color_1;
    private int backgroundColor;
    private int borderColor;
    private int textColor;
    private int iconColor;

    public ThemeColors() {
        super();
    }

    @Override
    public int getAccentBackgroundColor() {
        return accentBackgroundColor;
    }

    @Override
    public int getSecondaryBackgroundColor() {
        return secondaryBackgroundColor;
    }

    @Override
    public int getPrimaryTint() {
        return primaryTintColor;
    }

    @Override
    public int getAccentTintColor() {
        return accentTintColor;
    }

    @Override
    public int getTertiaryTint() {
        return backgroundColor;
    }

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getIconColor() {
        return iconColor;
    }

    @Override
    public int getPrimaryTintColorAlt() {
        return primaryTintColorAlt;
    }
}
