package template7;

import com.tecnichenuove.elettro.R;

import app.bookmarks2.ThemeColors;

/**
 * Bookmark panel colours of templates 7 and 8: the secondary background and tint. Like
 * ThemeColors, these are color resource ids.
 */
public class Template78ThemeColors extends ThemeColors {

    @Override
    public int getBackgroundColor() {
        return R.color.secondary_background_color_1;
    }

    @Override
    public int getTintColor() {
        return R.color.secondary_tint_color_1;
    }
}
