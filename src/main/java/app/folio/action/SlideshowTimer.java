/*
 * Drives a slideshow on one stack view by scrolling a page, waiting a period and scrolling again,
 * until the view reports no next page or the timer is cancelled. start copies direction, wrapping
 * and transition time from the action and schedules the first check. checkNextState and
 * advanceSlide then alternate through a Handler on the main looper, so each step runs on the UI
 * thread. onSlideshowEnd resets the state and fires the end callback once.
 */
package app.folio.action;

import android.content.Context;
import android.os.Handler;

import app.ralsavia.PPApplication;
import logging.Logger;
import app.host.Callback;
import com.ralsavia.folioreader.view.StackContentSource;

public class SlideshowTimer {
    private final StackContentSource view;
    private final Handler handler;
    private boolean backward;
    private boolean wrap;
    private long period = 0;
    private int currentIndex = -1;
    private boolean running = false;
    private float transitionSeconds;
    private Callback endCallback;

    public SlideshowTimer(StackContentSource view) {
        this.view = view;
        Context context = PPApplication.requireAppInstance().getApplicationContext();
        handler = new Handler(context.getMainLooper());
    }

    boolean isRunning() {
        return running;
    }

    public void start(PlaySlideShowAction action, long delay, long period, Callback callback) {
        Logger.debug("PlaySlideShowActionTimer.start() " + view + " " + view.hashCode());
        backward = action.isBackward();
        wrap = action.isWrap();
        transitionSeconds = action.getTransitionSeconds();
        this.period = period;
        currentIndex = -1;
        running = true;
        endCallback = callback;
        // The first advance comes after delay and later ones after period.
        checkNextState(delay);
    }

    /**
     * Stops future posts but does not call the end callback itself; that happens only if a scroll
     * already in progress finishes and sees running false.
     */
    public void cancel() {
        Logger.debug("PlaySlideShowActionTimer.cancel() " + view);
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void advanceSlide() {
        if (!running) {
            onSlideshowEnd();
            return;
        }
        view.scrollToPage(backward, wrap, transitionSeconds, new Callback() {
            @Override
            public void accept(Object ignore) {
                Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " nextState set on " + view.hashCode(), this));
                if (running) {
                    checkNextState(period);
                } else {
                    onSlideshowEnd();
                }
            }
        });
    }

    private void checkNextState(long delay) {
        Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " checkNextState of " + view.hashCode(), this));
        if (!running) {
            onSlideshowEnd();
            return;
        }

        // The view's getPageCount with these flags is used as the next index, and -1 ends the run.
        int nextIndex = view.getPageCount(backward, wrap);
        if (isIndexChanged(nextIndex)) {
            // currentIndex is set only on the first check of a run and is not updated afterwards.
            if (currentIndex == -1) {
                currentIndex = computeStartIndex();
            }
            scheduleNextStateChange(delay);
        } else {
            onSlideshowEnd();
        }
    }

    private int computeStartIndex() {
        int contentCount = view.getPages().size();
        if (contentCount < 1) {
            return 0;
        }
        // Example: with 5 pages, forward starts at 1 and backward at 3; with no pages the result
        // is 0.
        return backward ? contentCount - 2 : 1;
    }

    private boolean isIndexChanged(int nextIndex) {
        if (nextIndex == -1) {
            return false;
        }
        return currentIndex == -1 || currentIndex != nextIndex;
    }

    private void onSlideshowEnd() {
        Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " onSlideshowEnd of " + view.hashCode(), this));
        currentIndex = -1;
        running = false;
        if (endCallback != null) {
            endCallback.accept(null);
            // Cleared after firing so a later end cannot call it twice.
            endCallback = null;
        }
    }

    private void scheduleNextStateChange(long delay) {
        Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " scheduleNextStateChange on " + view.hashCode(), this));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                advanceSlide();
            }
        }, delay);
    }
}
