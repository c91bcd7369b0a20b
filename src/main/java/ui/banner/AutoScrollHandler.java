/*
 * Scrolls a BannerPager on its own. schedule posts a ScrollTask every five seconds, and each run
 * plays a 300 ms accelerating fake drag across the pager's width. Touches pause or restart the
 * timer. The pending task and the current animator both hang off this Handler, so cancel must end
 * any fake drag, remove the task and stop the animator together.
 */
package ui.banner;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

public class AutoScrollHandler extends Handler {

    private final BannerPager pager;

    /**
     * A single ScrollTask instance is reused so that removeCallbacks in cancel finds the exact
     * runnable that was posted.
     */
    private final ScrollTask scrollTask = new AutoScrollHandler.ScrollTask();

    /**
     * Starts as an empty animator so cancel can run before the first scroll without a null check.
     * Each scroll replaces it.
     */
    private ValueAnimator animator = new ValueAnimator();

    public AutoScrollHandler(BannerPager pager) {
        this.pager = pager;
    }

    public void schedule() {
        postDelayed(scrollTask, 5 * 1000);
    }

    public void handleTouch(MotionEvent event) {
        // Only a finger lift or a cancelled gesture restarts the timer; any other action,
        // including a move, stops scrolling while the user interacts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                schedule();
                break;
            default:
                cancel();
        }
    }

    public void cancel() {
        // The fake drag is ended first so the pager is not left mid-drag when the animation is
        // stopped.
        if (pager.isFakeDragging()) {
            pager.endFakeDrag();
        }

        removeCallbacks(scrollTask);
        animator.cancel();
    }

    public class ScrollTask implements Runnable {

        @Override
        public void run() {
            // A pager without pages has nothing to drag.
            if (pager.getAdapter().getCount() > 0) {
                animateFakeDrag(true);
            }
            // The task reposts itself, so scrolling continues every five seconds until cancel
            // removes it. It reposts even when the adapter is empty.
            postDelayed(this, 5 * 1000);
        }
    }

    /**
     * When reverse is true every drag delta is negated; ScrollTask always passes true.
     */
    private void animateFakeDrag(final boolean reverse) {
        // The animator is replaced on each run, so cancel always stops the most recent animation.
        animator = ValueAnimator.ofInt(0, pager.getWidth());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // nothing
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Keeps the previous animated value so only the increment is passed to fakeDragBy. For
            // example, values 0, 120 and 300 on a 300-pixel pager give deltas 120 and 180.
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int newValue = (int) animation.getAnimatedValue();
                final int deltaX = newValue - lastValue;
                lastValue = newValue;
                // A touch may already have ended the fake drag through cancel, so later updates
                // must not drag.
                if (pager.isFakeDragging()) {
                    pager.fakeDragBy(deltaX * (reverse ? -1 : 1));
                }
            }
        });
        animator.setDuration(300);
        // The drag is begun before start so the first update finds an active fake drag.
        pager.beginFakeDrag();
        animator.start();
    }
}
