/*
 * Forwards fling and scroll gestures to the PageController given at construction, then returns the
 * default SimpleOnGestureListener result, which does not consume the gesture.
 */
package app.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PanelGestureHandler extends GestureDetector.SimpleOnGestureListener {

	private final PageController panel;

	public PanelGestureHandler(PageController panel) {
		this.panel = panel;
	}

	// Fling event (swipe)
	// MotionEvent contains the position where the click occurred
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// PageController's onFlingEvent and onScrollEvent do nothing unless a subclass overrides
		// them.
		panel.onFlingEvent();
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		panel.onScrollEvent();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
