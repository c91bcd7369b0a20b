package readerbase;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: theme of the note dialog.
 */
public abstract class NoteStyles {
    public static final int dialogTheme = R.style.NoteDialogTheme;
}
