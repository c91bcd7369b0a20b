/*
 * A ScaleGestureDetector reporting to the given listener, whose isInProgress is true only while
 * the base detector is scaling and the listener's isScaleEnabled also returns true.
 */
package app.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

import touch.TouchGestureListener;

public class ListeningScaleGestureDetector extends ScaleGestureDetector {
    
    private final TouchGestureListener listener;
    
    public ListeningScaleGestureDetector(Context context, TouchGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }
    
    @Override
    public boolean isInProgress() {
        return super.isInProgress() && listener.isScaleEnabled();
    }
}
