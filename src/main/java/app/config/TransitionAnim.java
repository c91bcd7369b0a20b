package app.config;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: activity transition pairs (1 to 5) and the
 * contents panel animations.
 */
public abstract class TransitionAnim {
    public static final int ENTER_1 = R.anim.fade_in;
    public static final int EXIT_1 = R.anim.fade_out;
    public static final int ENTER_2 = R.anim.slide_in_from_right;
    public static final int EXIT_2 = R.anim.slide_out_to_left;
    public static final int ENTER_3 = R.anim.slide_in_from_bottom;
    public static final int EXIT_3 = R.anim.stay;
    public static final int ENTER_4 = R.anim.swift_in_right;
    public static final int EXIT_4 = R.anim.swift_out_left;
    public static final int ENTER_5 = R.anim.fade_in;
    public static final int EXIT_5 = R.anim.stay;
    public static final int panelShow = R.anim.slide_in_from_bottom;
    public static final int panelHide = R.anim.slide_out_to_bottom;
}
