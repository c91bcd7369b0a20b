package pages;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.panel.PageController;

/**
 * Gestures of a panel in a vertical panel strip: a fling or scroll that is mostly vertical is
 * reported to the panel. Nothing is consumed, so the web content still receives the events.
 */
public class VerticalGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final PageController panel;

    public VerticalGestureListener(PageController panel) {
        this.panel = panel;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            panel.onFlingEvent();
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            panel.onScrollEvent();
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
