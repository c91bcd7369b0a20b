package app.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Notifies the page controller, then returns the default result, which does not consume the fling
 * or scroll.
 */
public class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final PageController panel;

    public PanelGestureListener(PageController panel) {
        this.panel = panel;
    }

    // Fling event (swipe)
    // MotionEvent contains the position where the click occurred
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // raw x positions are read but not used
        float xRaw2 = e2.getRawX();
        float xRaw1 = e1.getRawX();

        // The controller gets no velocity or position, only the fact that a fling happened.
        panel.onFlingEvent();
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // raw x positions are read but not used
        float xRaw2 = e2.getRawX();
        float xRaw1 = e1.getRawX();

        panel.onScrollEvent();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
