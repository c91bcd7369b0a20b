package app.theme;

import android.util.SparseIntArray;

import com.tecnichenuove.elettro.R;

/**
 * Maps a theme color resource (R.color.*_color_N) to the string id of the key under which the live
 * configuration may override it (R.string.key_*_color_N). A color with no live key gives 0.
 */
public class ColorResolver {

    private final SparseIntArray keys = new SparseIntArray();

    public ColorResolver() {
        keys.put(R.color.primary_background_color_1, R.string.key_primary_background_color_1);
        keys.put(R.color.primary_background_color_2, R.string.key_primary_background_color_2);
        keys.put(R.color.primary_background_color_3, R.string.key_primary_background_color_3);
        keys.put(R.color.primary_tint_color_1, R.string.key_primary_tint_color_1);
        keys.put(R.color.primary_tint_color_2, R.string.key_primary_tint_color_2);
        keys.put(R.color.primary_tint_color_3, R.string.key_primary_tint_color_3);
        keys.put(R.color.secondary_background_color_1, R.string.key_secondary_background_color_1);
        keys.put(R.color.secondary_background_color_2, R.string.key_secondary_background_color_2);
        keys.put(R.color.secondary_tint_color_1, R.string.key_secondary_tint_color_1);
        keys.put(R.color.secondary_tint_color_2, R.string.key_secondary_tint_color_2);
        keys.put(R.color.accent_background_color_1, R.string.key_accent_background_color_1);
        keys.put(R.color.accent_tint_color_1, R.string.key_accent_tint_color_1);
    }

    /**
     * @return the live-configuration key string id for the color resource, or 0 when it has none
     */
    public int resolve(int colorRes) {
        return keys.get(colorRes, 0);
    }

    /**
     * Same as {@link #resolve(int)}.
     */
    public int getKey(int colorRes) {
        return resolve(colorRes);
    }
}
