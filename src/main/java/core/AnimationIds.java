package core;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: animations of the folio widgets and overlays and
 * of the search panel.
 */
public abstract class AnimationIds {
    public static final int fadeOut = R.anim.fade_out;
    public static final int moveInFromBottom = R.anim.slide_in_from_bottom;
    public static final int moveInFromLeft = R.anim.slide_in_from_left;
    public static final int moveInFromTop = R.anim.slide_in_from_top;
    public static final int fadeIn = R.anim.fade_in;
    public static final int enter = R.anim.fade_in;
    public static final int exit = R.anim.fade_out;
    public static final int IN_ANIMATION = R.anim.fade_in;
    public static final int OUT_ANIMATION = R.anim.fade_out;
    public static final int slideOutAnimation = R.anim.slide_out_to_right;
    public static final int slideInAnimation = R.anim.slide_in_from_right;
}
