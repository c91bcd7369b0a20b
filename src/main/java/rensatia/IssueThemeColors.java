/*
 * Supplies color resource ids for the issue theme. The primary tint and background, and the accent
 * tint and background, come from fixed resources; the icon tint returns the accent tint, and the
 * alternate icon tint returns the accent background.
 */
package rensatia;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

public final class IssueThemeColors extends BaseColors {
    /**
     * Holds R.color resource ids, not ARGB values; they must be resolved through a Context before
     * drawing.
     */
    private final int primaryTintColor;
    private final int primaryBackgroundColor;

    private final int accentTintColor;
    private final int accentBackgroundColor;


    private int alternateColor;
    private int mutedColor;
    private int dividerColor;


    public IssueThemeColors() {
        primaryTintColor =R.color.primary_tint_color_1;
        primaryBackgroundColor = R.color.primary_background_color_1;

        accentTintColor = R.color.accent_tint_color_1;
        accentBackgroundColor = R.color.accent_background_color_1;
    }



    @Override
    public int getIconTintAlt() {
        return accentBackgroundColor;
    }

    @Override
    public int getPrimaryBackground() {
        return primaryBackgroundColor;
    }

    @Override
    public int getIconTint() {
        return accentTintColor;
    }

    @Override
    public int getPrimaryTint() {
        return primaryTintColor;
    }

    @Override
    public int getSecondaryTint() {
        return alternateColor;
    }

    @Override
    public int getTextTertiary() {
        return mutedColor;
    }

    @Override
    public int getDividerColor() {
        return dividerColor;
    }
}
