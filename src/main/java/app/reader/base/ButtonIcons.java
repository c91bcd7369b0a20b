package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: icons of the selection popup and the highlight
 * shape.
 */
public abstract class ButtonIcons {
    public static final int selectionIcon = R.drawable.ic_select;
    public static final int highlightIcon = R.drawable.ic_highlight;
    public static final int noteIcon = R.drawable.ic_note;
    public static final int removeHighlightIcon = R.drawable.ic_remove_highlight;
    public static final int popupBackground = R.drawable.popup_background;
    public static final int HIGHLIGHT_SHAPE = R.drawable.highlight_shape;
}
