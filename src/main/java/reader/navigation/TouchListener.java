package reader.navigation;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ui.ToolbarListener;

/**
 * Touch handler of the reader's tap areas: a confirmed single tap tells the toolbar listener to
 * toggle the chrome. Other gestures are not consumed: the down event is not accepted, so a
 * swipe (or a tap) that starts on a tap area goes on to the page under it.
 */
public class TouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private final GestureDetector detector;
    private final ToolbarListener listener;

    public TouchListener(Context context, ToolbarListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listener == null) {
            return false;
        }
        listener.onScrollChanged();
        return true;
    }
}
