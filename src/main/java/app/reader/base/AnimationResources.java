package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: animations that hide the reader interstitial.
 */
public abstract class AnimationResources {
    public static final int interstitial_exit = R.anim.fade_out;
    public static final int interstitial_exit_clicked = R.anim.slide_out_to_bottom;
}
