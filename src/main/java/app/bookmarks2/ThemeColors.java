/*
 * Provides fixed color resource ids for background and tint; callers receive resource ids, not
 * resolved color values.
 */
package app.bookmarks2;

import com.tecnichenuove.elettro.R;

public class ThemeColors implements ThemeColorProvider {

    @Override
    public int getBackgroundColor() {

        return R.color.primary_background_color_1;
    }

    @Override
    public int getTintColor() {

        return R.color.primary_tint_color_1;
    }
}
