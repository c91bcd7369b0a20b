/*
 * Fixed color scheme for issue views that answers the base color queries with color resource ids,
 * several of which share one resource.
 */
package app.issueview;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

public final class IssueColorScheme extends BaseColors {

    /**
     * Values are resource ids, not color values, so they must be resolved through resources before
     * use.
     */
    private final int primaryTintColor = R.color.primary_tint_color_1;

    /**
     * Same resource as the primary tint, so the primary and secondary tints match.
     */
    private final int secondaryTintColor = R.color.primary_tint_color_1;

    private final int accentTintColor = R.color.accent_tint_color_1;

    private final int accentBackgroundColor = R.color.accent_background_color_1;

    private final int titleTintColor = R.color.primary_tint_color_1;

    private final int subtitleTintColor = R.color.primary_tint_color_1;

    private int selectedColor;

    private int defaultColor;

    @Override
    public int getIconTintAlt() {
        return accentBackgroundColor;
    }

    @Override
    public int getDividerColor() {
        return selectedColor;
    }

    @Override
    public int getIconTint() {
        return accentTintColor;
    }

    @Override
    public int getPrimaryTint() {
        return primaryTintColor;
    }

    /**
     * The alternate accent tint answers with the title tint resource.
     */
    @Override
    public int getAccentTintAlt() {
        return titleTintColor;
    }

    @Override
    public int getSecondaryTint() {
        return secondaryTintColor;
    }

    /**
     * Returns 0 for every id asked.
     */
    @Override
    public int getFallbackColor(int colorId) {
        return 0;
    }

    @Override
    public int getTextTertiary() {
        return subtitleTintColor;
    }

    @Override
    public int getPrimaryBackground() {
        return defaultColor;
    }
}
