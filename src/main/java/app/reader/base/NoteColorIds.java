package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: colours of the reader panels.
 */
public abstract class NoteColorIds {
    public static final int panelSecondaryText = R.color.panel_secondary_text;
    public static final int panelText = R.color.panel_text;
    public static final int secondaryText = R.color.note_secondary_text;
    public static final int text = R.color.note_text;
    public static final int backgroundColor = R.color.note_background;
    public static final int secondaryOpaqueBackground = R.color.note_secondary_opaque_background;
    public static final int secondaryBackground = R.color.note_secondary_background;
    /** The scrubber's seek bar progress takes the app's accent colour. */
    public static final int scrubberProgress = R.color.accent_background_color_1;
}
