/*
 * A Runnable that fades a view in or out with a 500 ms animation and applies the requested
 * visibility at the matching moment. GONE selects fade_out and hides the view only when the
 * animation ends. Any other value selects fade_in and sets the visibility when the animation
 * starts, so the view is shown while it fades in.
 */
package app.view2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tecnichenuove.elettro.R;

import logging.Logger;

public class FadeRunnable implements Runnable {

    private final Context context;
    private final View view;
    private final int visibility;

    public FadeRunnable(View view, Context context, int visibility) {
        this.view = view;
        this.context = context;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        Animation fadeOutAnimation;
        // Only View.GONE takes the fade-out path; every other visibility value uses the fade-in
        // path.
        if (visibility == View.GONE) {
            fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            fadeOutAnimation.setStartOffset(0);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.debug("fade out animation started");

                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(visibility);
                    // Alpha is reset to 1 after the view is hidden, so a later show starts fully
                    // opaque.
                    view.setAlpha(1f);
                }

            });
        } else {
            fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            fadeOutAnimation.setStartOffset(0);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.debug("fade in animation started");
                    view.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setAlpha(1f);
                }
            });
        }

        // The 500 ms duration set here overrides whatever duration the animation resource
        // declares.
        fadeOutAnimation.setDuration(500);
        view.startAnimation(fadeOutAnimation);
    }
}
