package template6;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

/**
 * Palette of template 6: the third primary background and tint, as its rows use.
 * Icons and dividers are not themed and stay 0, so the layout keeps its own.
 */
public final class Template6ColorTheme extends BaseColors {

    private final int tintColor = R.color.primary_tint_color_3;
    private final int textColor = R.color.primary_tint_color_3;
    private final int backgroundColor = R.color.primary_background_color_3;

    private int iconTint;
    private int dividerColor;

    @Override
    public int getPrimaryTint() {
        return tintColor;
    }

    @Override
    public int getSecondaryTint() {
        return textColor;
    }

    @Override
    public int getIconTint() {
        return iconTint;
    }

    @Override
    public int getIconTintAlt() {
        return backgroundColor;
    }

    @Override
    public int getPrimaryBackground() {
        return backgroundColor;
    }

    @Override
    public int getTextTertiary() {
        return textColor;
    }

    @Override
    public int getDividerColor() {
        return dividerColor;
    }
}
