/*
 * Partial color scheme whose getters return R.color resource ids rather than ARGB values;
 * ViewStyler resolves them against a Context. The primary and secondary tints share one resource.
 * getTextPrimary and getAccentBackgroundAlt return fields that no code here assigns, so they yield
 * 0, which ViewStyler treats as no color. The class is abstract, so only subclasses are
 * instantiated.
 */
package app.theme;

import com.tecnichenuove.elettro.R;

public abstract class BaseColors implements ColorScheme {

    /**
     * Resource ids fixed at construction; each field names a resource, not a color value.
     */
    private final int primaryTint = R.color.primary_tint_color_1;
    private final int secondaryTint = R.color.primary_tint_color_1;
    private final int accentBackground = R.color.accent_background_color_1;
    private final int primaryBackground = R.color.primary_background_color_1;
    private final int accentTint = R.color.accent_tint_color_1;
    private final int accentBackgroundAlt = R.color.accent_background_color_1;
    private final int accentTintAlt = R.color.accent_tint_color_1;

    private int textPrimary;

    private int iconTintAlt;

    private int tertiaryTint;
    private int linkColor;

    public BaseColors() {
    }

    @Override
    public int getAccentTint() {
        // Returns accentTint.
        return accentTint;
    }

    @Override
    public int getTextPrimary() {
        return textPrimary;
    }

    @Override
    public int getPrimaryTintAlt() {
        return primaryTint;
    }

    @Override
    public int getAccentBackground() {
        return accentBackground;
    }

    @Override
    public int getAccentBackgroundAlt() {
        return iconTintAlt;
    }

    @Override
    public int getAccentTintAlt() {
        return accentTintAlt;
    }

    @Override
    public int getSecondaryTintAlt() {
        // Returns the secondary tint.
        return secondaryTint;
    }

    @Override
    public int getFallbackColor(int colorPath) {
        // Returns the same resource whatever colorPath is.
        return R.color.primary_background_color_1;
    }

}
