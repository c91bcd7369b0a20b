package app.touch;

import android.view.MotionEvent;

/**
 * One touch mode of the PDF reader view (drag, pinch, double finger); the view hands every
 * motion event to the mode that is current.
 */
public interface TouchListener {

    void onTouchEvent(MotionEvent event);
}
