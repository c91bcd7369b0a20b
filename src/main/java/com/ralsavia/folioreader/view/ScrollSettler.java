/*
 * Polls a StackHorScrollView's horizontal scroll offset through a Handler until two reads in a row
 * match, then stops and calls onScrollSettled.
 */
package com.ralsavia.folioreader.view;

import android.os.Handler;

public class ScrollSettler implements Runnable {
    private Handler handler;
    private boolean settling;
    private int lastScrollY;

    private final StackHorScrollView scrollView;

    // Constructors

    public ScrollSettler(StackHorScrollView scrollView) {
        // The no-argument Handler binds to the looper of the constructing thread, which must have
        // one.
        handler = new Handler();
        settling = false;
        this.scrollView = scrollView;
    }

    // Accessors

    public boolean isSettling() {
        return settling;
    }

    // Actions

    public void start() {
        lastScrollY = scrollView.getScrollX();
        settling = true;
        handler.post(this);
    }

    public void stop() {
        settling = false;
        handler.removeCallbacks(this);
    }

    @Override // Runnable
    public void run() {
        int currY = scrollView.getScrollX();
        // Example: reads of 340 then 340 mean settled; 340 then 352 store 352 and poll again.
        if (currY == lastScrollY) {
            stop();
            scrollView.onScrollSettled();
        } else {
            lastScrollY = currY;
            handler.post(this);
        }
    }
}
