package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: animations of the grid panel.
 */
public abstract class NoteAnimIds {
    public static final int fadeOut = R.anim.fade_out;
    public static final int fadeIn = R.anim.fade_in;
}
