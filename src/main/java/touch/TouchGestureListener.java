package touch;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

/**
 * One listener for both the tap/scroll and the pinch detectors of a page. It also decides what the
 * gesture detector reports when the finger is lifted, and whether pinching is allowed at all.
 * An implementation can extend {@link GestureDetector.SimpleOnGestureListener} and implement this;
 * the pinch callbacks default to "start only while scaling is enabled, consume nothing".
 */
public interface TouchGestureListener extends GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * @return what the gesture detector returns for the ACTION_UP event
     */
    boolean onTouchUp();

    /**
     * @return false to keep the scale detector from reporting a pinch in progress
     */
    boolean isScaleEnabled();

    @Override
    default boolean onScaleBegin(ScaleGestureDetector detector) {
        return isScaleEnabled();
    }

    @Override
    default boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    default void onScaleEnd(ScaleGestureDetector detector) {
    }
}
