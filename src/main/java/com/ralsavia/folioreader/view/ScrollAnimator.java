/*
 * Drives animated vertical scrolling of a StackVertScrollView with an OverScroller, either as a
 * fling or as a timed scroll to a target offset. Each animation posts a runnable on the scroll
 * view that applies the scroller's current Y and posts itself again until the scroller finishes.
 * The state field records which kind of animation runs. When an animation ends by itself, a page
 * scroll commits the position, while a fling either commits or snaps to the next page, depending
 * on whether free scrolling is allowed.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

public class ScrollAnimator {

    private StackVertScrollView scrollView;
    private OverScroller scroller;

    /**
     * -1 idle, 0 page scroll, 1 fling; isFlinging reads it, and onAnimationEnd uses it to choose
     * what follows.
     */
    private int state = -1;

    // Constructors

    public ScrollAnimator(StackVertScrollView scrollView) {
        super();
        this.scrollView = scrollView;
        Context context = scrollView.getContext();
        scroller = new OverScroller(context, new DecelerateInterpolator());
    }

    // Runnables

    private Runnable settleRunnable = new Runnable() {

        @Override // Runnable
        public void run() {
            // Only Y is applied; the X values given to the scroller are never used.
            scroller.computeScrollOffset();
            scrollView.applyScrollY(scroller.getCurrY());
            if (scroller.isFinished()) {
                scrollView.removeCallbacks(this);
                onAnimationEnd();
            } else {
                // Posted again for the next message-loop pass until the scroller reports it has
                // finished.
                scrollView.post(this);
            }
        }
    };

    // Actions

    private void onAnimationEnd() {
        // A fling ending with free scrolling allowed is followed by a snap; the snap sets state 0,
        // so state is reset before this switch; resetting it after would leave it at -1 during that snap.
        int endedState = state;
        state = -1;
        switch (endedState) {
            case 0: // scrolling to page
                scrollView.commitScrollPosition();
                break;
            case 1: // flinging
                if (scrollView.isFreeScrollAllowed()) {
                    scrollView.updateCurrentPage();
                    scrollView.snapToNextPage();
                } else {
                    scrollView.commitScrollPosition();
                }
                break;
        }
    }

    public void fling(int originX, int originY, int veloX, int veloY, int minX, int maxX, int minY, int maxY) {
        // Stopping first removes the pending runnable and resets the state, so the interrupted
        // animation never reaches onAnimationEnd and commits nothing.
        stop();
        state = 1;
        scroller.fling(originX, originY, veloX, veloY, minX, maxX, minY, maxY);
        scrollView.post(settleRunnable);
    }

    public boolean isFlinging() {
        return (state == 1);
    }

    public void stop() {
        scrollView.removeCallbacks(settleRunnable);
        if (scroller != null) { scroller.forceFinished(true); }
        state = -1;
    }

    public void startScroll(int originX, int originY, int distanceX, int distanceY) {
        // Same as in fling: a running animation is dropped without its end handling.
        stop();
        state = 0;
        scroller.startScroll(originX, originY, distanceX, distanceY);
        scrollView.post(settleRunnable);
    }
}
