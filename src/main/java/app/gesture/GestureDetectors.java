/*
 * Builds a GestureDetector subclass and a ScaleGestureDetector subclass from one context and one
 * TouchGestureListener, so both report to the same listener; the getters return those two
 * instances, created once in the constructor.
 */
package app.gesture;

import android.content.Context;

import touch.TouchGestureListener;

public class GestureDetectors {
    private ListeningGestureDetector gestureDetector = null;
    private ListeningScaleGestureDetector scaleDetector = null;
    
    public GestureDetectors(Context context, TouchGestureListener listener) {
        gestureDetector = new ListeningGestureDetector(context, listener);
        scaleDetector = new ListeningScaleGestureDetector(context, listener);
    }
    
    public ListeningScaleGestureDetector getScaleDetector() {
        return scaleDetector;
    }
    
    public ListeningGestureDetector getGestureDetector() {
        return gestureDetector;
    }
}
