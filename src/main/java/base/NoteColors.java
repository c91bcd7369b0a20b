package base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: colours of the bookmarks panel.
 */
public abstract class NoteColors {
    public static final int panelBackground = R.color.panel_background;
    public static final int darkeningLayer = R.color.panel_darkening_layer;
    /** A colour value, not a resource id: BookmarkAdapter passes it to ImageView.setColorFilter(int). */
    public static final int iconTint = 0xFF757575;
}
