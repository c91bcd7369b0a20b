package app.config;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: colours of the reader panels, page highlights and
 * the theme palette.
 */
public abstract class AppColorIds {
    public static final int inactiveIndicator = R.color.inactive_indicator;
    public static final int paletteColor1 = R.color.palette_color_1;
    public static final int paletteColor2 = R.color.palette_color_2;
    public static final int paletteColor3 = R.color.palette_color_3;
    public static final int paletteColor4 = R.color.palette_color_4;
    public static final int paletteColor5 = R.color.palette_color_5;
    public static final int paletteColor6 = R.color.palette_color_6;
    public static final int paletteColor7 = R.color.palette_color_7;
    public static final int paletteColor8 = R.color.palette_color_8;
    public static final int paletteColor9 = R.color.palette_color_9;
    public static final int paletteColor10 = R.color.palette_color_10;
    public static final int paletteColor11 = R.color.palette_color_11;
    public static final int paletteColor12 = R.color.palette_color_12;
    public static final int highlightColor = R.color.highlight_color;
    public static final int searchColor = R.color.search_color;
    public static final int selectionColor = R.color.selection_color;
    public static final int panelDarkeningLayer = R.color.panel_darkening_layer;
    public static final int panelBackground = R.color.panel_background;
    public static final int TEXT_DARK = R.color.text_dark;
    public static final int TEXT_LIGHT = R.color.text_light;
    public static final int progressBackground = R.color.progress_background;
    public static final int uiPanelsBackground = R.color.panel_background;
}
