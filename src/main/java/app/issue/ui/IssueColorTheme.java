/*
 * Supplies color resource ids for issue UI through BaseColors getters. The constructor sets six
 * final fields to fixed R.color ids: primary, secondary and tertiary share the secondary tint,
 * accentTint2 and accentColor share the accent tint, and backgroundColor holds the accent
 * background. Several getters return a field whose name differs from the getter's name.
 */
package app.issue.ui;

import com.tecnichenuove.elettro.R;

import app.theme.BaseColors;

public final class IssueColorTheme extends BaseColors {
    private int dividerColor;
    private int highlightColor;
    private int iconTint;
    private int textColor;
    private int textSecondaryColor;
    private final int primaryColor;
    private final int secondaryColor;
    private final int tertiaryColor;
    private final int accentTint2;
    private final int backgroundColor;
    private final int accentColor;

    public IssueColorTheme() {
        super();
        // primaryColor, secondaryColor and tertiaryColor all get the same resource, so
        // getPrimaryTint, getSecondaryTint and getTextTertiary return one value.
        primaryColor = R.color.secondary_tint_color_1;
        secondaryColor = R.color.secondary_tint_color_1;
        tertiaryColor = R.color.secondary_tint_color_1;
        accentTint2 = R.color.accent_tint_color_1;
        backgroundColor = R.color.accent_background_color_1;
        accentColor = R.color.accent_tint_color_1;
    }

    @Override
    public int getTextPrimary() {
        return this.textColor;
    }

    @Override
    public int getSecondaryTintAlt() {
        return this.textSecondaryColor;
    }

    @Override
    public int getIconTint() {
        return this.iconTint;
    }

    @Override
    public int getPrimaryTint() {
        return this.primaryColor;
    }

    @Override
    public int getIconTintAlt() {
        // Returns backgroundColor, which holds the accent background resource.
        return this.backgroundColor;
    }

    @Override
    public int getAccentTint() {
        // Returns accentTint2; getAccentTintAlt returns accentColor, which holds the same accent
        // tint resource.
        return this.accentTint2;
    }

    @Override
    public int getSecondaryTint() {
        return this.secondaryColor;
    }

    @Override
    public int getAccentTintAlt() {
        return this.accentColor;
    }

    @Override
    public int getTextTertiary() {
        return this.tertiaryColor;
    }

    @Override
    public int getFallbackColor(int defaultValue) {
        return 0;
    }

    @Override
    public int getPrimaryBackground() {
        // Returns highlightColor, which is not set in this class.
        return this.highlightColor;
    }

    @Override
    public int getDividerColor() {
        return this.dividerColor;
    }
}
