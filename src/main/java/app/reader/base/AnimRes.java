package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: animations of the scrubber and bookmark panels.
 */
public abstract class AnimRes {
    public static final int enter = R.anim.fade_in;
    public static final int exit = R.anim.fade_out;
    public static final int scrubberOut = R.anim.slide_out_to_bottom;
    public static final int scrubberIn = R.anim.slide_in_from_bottom;
    public static final int panelOut = R.anim.slide_out_to_bottom;
    public static final int panelIn = R.anim.slide_in_from_bottom;
    public static final int slideOut = R.anim.slide_out_to_right;
    public static final int slideIn = R.anim.slide_in_from_right;
}
