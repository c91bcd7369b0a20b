/*
 * A web view that turns a double tap into a single tap notification. Each touch goes to a gesture
 * detector, whose double tap callback raises the fullscreen flag. When double tap handling is off,
 * onTouchEvent then consumes the event. It clears the flag, calls the tap listener and stops the
 * parent from intercepting the rest of the gesture. When handling is on, events reach the web view
 * as usual.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.GestureDetectorCompat;

import com.ralsavia.reader.view.PPWebView;

/**
 * A web view which reports double taps to a tap listener.
 */
public class OverlayWebView extends PPWebView {

    private TapListener tapListener;

    private ViewGroup fullscreenContainer;
    private ViewGroup inlineContainer;

    private boolean fullscreen;
    private boolean doubleTapEnabled;

    /**
     * Only raises the flag; onTouchEvent does the rest once the detector returns.
     */
    final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            // event received
            OverlayWebView.this.fullscreen = true;

            return true;
        }
    };

    private final GestureDetectorCompat gestureDetector;

    /**
     * Creates a web view which detects double taps.
     *
     * @param context simplifies the view construction
     */
    public OverlayWebView(Context context) {
        super(context);

        // With this no-op default, fireTap can call onTap before any listener is set.
        this.tapListener = new NoOpTapListener();
        this.gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    // notify the tap listener
    private void fireTap() {
        this.tapListener.onTap();
    }

    // keep the parent from intercepting touch events
    private void blockParentTouch() {
        ViewParent parent = getParent();
        if (null != parent) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector must see the event first, since it sets fullscreen during this same call on
        // the second tap's down event.
        this.gestureDetector.onTouchEvent(event);
        // With doubleTapEnabled true the flag stays raised and the event falls through to the web
        // view.
        if ((!doubleTapEnabled) && (fullscreen)) {

            // Clearing the flag before firing means one double tap gives one onTap.
            fullscreen = false;
            fireTap();
            blockParentTouch();
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setDoubleTapEnabled(boolean isEnabled) {
        this.doubleTapEnabled = isEnabled;
    }

    public void setFullscreenContainer(ViewGroup container) {
        this.fullscreenContainer = container;
    }

    public void setInlineContainer(ViewGroup container) {
        this.inlineContainer = container;
    }

    /**
     * @param listener to register
     */
    public void setTapListener(TapListener listener) {
        // Passing null makes the next fireTap throw a NullPointerException.
        this.tapListener = listener;
    }

    private class NoOpTapListener implements TapListener {

        @Override
        public void onTap() {
            // do nothing
        }
    }


}
