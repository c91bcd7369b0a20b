/*
 * A GestureDetector reporting to the given TouchGestureListener, whose onTouchUp sets the return
 * value for a lifted finger.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import touch.TouchGestureListener;

public class ListeningGestureDetector extends GestureDetector {
    
    TouchGestureListener listener;
    
    public ListeningGestureDetector(Context context, TouchGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base detector always processes the event first, ACTION_UP included, so its gesture
        // callbacks still fire.
        boolean result = super.onTouchEvent(event);
        // On ACTION_UP the listener decides the result.
        return event.getActionMasked() == MotionEvent.ACTION_UP ? listener.onTouchUp() : result;
    }
}
