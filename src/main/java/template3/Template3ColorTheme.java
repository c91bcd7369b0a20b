package template3;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

/**
 * Palette of template 3: the secondary background and tint, as its rows and texts use.
 * Icons and dividers are not themed and stay 0, so the layout keeps its own.
 */
public final class Template3ColorTheme extends BaseColors {

    private final int tintColor = R.color.secondary_tint_color_1;
    private final int textColor = R.color.secondary_tint_color_1;
    private final int backgroundColor = R.color.secondary_background_color_1;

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
