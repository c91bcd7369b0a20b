package app.theme;

/**
 * The color resources (R.color ids) a list holder is styled with. A value of 0 means the part is
 * left as the layout has it.
 */
public interface ColorScheme {

    int getPrimaryTint();

    int getTextPrimary();

    int getSecondaryTint();

    int getAccentTint();

    int getIconTint();

    int getAccentBackground();

    int getIconTintAlt();

    int getPrimaryBackground();

    int getPrimaryTintAlt();

    int getSecondaryTintAlt();

    int getAccentBackgroundAlt();

    int getAccentTintAlt();

    int getTextTertiary();

    /**
     * @return the color resource to use for the given part when the scheme has none of its own
     */
    int getFallbackColor(int colorPath);

    int getDividerColor();
}
