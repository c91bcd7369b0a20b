/*
 * Reads two-finger move events on the reader view and sorts each gesture into zooming or swiping
 * from its first samples. A swipe becomes rotation, with an "Undo / Redo" toast, once the
 * curvature of the midpoint's path builds up. While mode is UNKNOWN, onTouchEvent sends each move
 * to onPointerMoved; after that it sends moves to updateRotation or to the view's setZoomAt,
 * depending on the chosen mode. All per-gesture state lives in fields. reset clears them when an
 * up event reports fewer than two pointers, and also gives the view back its saved touch listener.
 * Events of one gesture must reach the same instance in order.
 */
package gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ralsavia.reader.pdf.PPReaderView;

import app.ralsavia.PPApplication;
import app.pdfpage.PageView;
import app.touch.TouchListener;

public class DoubleFingerTouchListener implements TouchListener {

    private final PPReaderView readerView;
    private final int requiredPointers = 4;
    private final float swipeThreshold = 40.0f;
    private final float zoomThreshold = 20.0f;
    private final float rotateThreshold = 10.0f;
    private final int minPinchSpan = 20;
    /**
     * Starts as UNKNOWN. Becomes ZOOMING or SWIPING on the third sample, or ROTATING through
     * showUndoRedoHint.
     */
    private GestureMode mode;
    /**
     * Placeholder for the three-point window. moveCount holds back the area computation until all
     * three slots contain real midpoints.
     */
    private final PointF origin;
    /**
     * Sliding window of the last three midpoints; updateRotation shifts a new point in at the end.
     */
    private PointF firstPoint, secondPoint, thirdPoint;
    private PointF lastPoint, firstPointers[], lastPointers[];
    /**
     * Leaky accumulators of signed curvature in each direction. Each sample takes 10 off and the
     * result is clamped at 0, so only sustained turning keeps them rising.
     */
    private float rotationForward;
    private float rotationBackward;
    private int moveCount;
    private long lastEventTime;
    private long startEventTime;
    private float startDeltaY;
    /**
     * touchSamples counts moves while undecided. accumulatedDelta sums the upward travel of the
     * midpoint, cut to an int on each add.
     */
    private int touchSamples, accumulatedDelta;
    private final float smoothingFactor;
    private float lastY;

    private enum GestureMode {ZOOMING, SWIPING, ROTATING, UNKNOWN}

    public DoubleFingerTouchListener(PPReaderView readerView) {
        mode = GestureMode.UNKNOWN;
        origin = new PointF();
        firstPoint = origin;
        secondPoint = origin;
        thirdPoint = origin;
        accumulatedDelta = 0;
        lastPointers = new PointF[2];
        firstPointers = new PointF[2];
        smoothingFactor = 0.5f;
        lastY = -1.0f;
        this.readerView = readerView;
    }

    public void reset(PageView pageView) {
        firstPoint = origin;
        secondPoint = origin;
        thirdPoint = origin;
        rotationForward = 0.0f;
        rotationBackward = 0.0f;
        moveCount = 0;
        lastPoint = null;
        touchSamples = 0;
        accumulatedDelta = 0;
        readerView.setSavedTouchListener();
        mode = GestureMode.UNKNOWN;
        lastY = -1.0f;
        firstPointers = new PointF[2];
        lastPointers = new PointF[2];
    }

    /**
     * Shifts p into the window. The first four calls only increment moveCount; from the fifth on,
     * each call adds the window's shoelace area divided by its vertical span to one accumulator
     * and subtracts it from the other.
     */
    private void updateRotation(PointF p) {
        firstPoint = secondPoint;
        secondPoint = thirdPoint;
        thirdPoint = p;
        if (moveCount > 3) {
            // For (0,0), (20,10), (0,20) the bracket is 400 and the vertical span is 20, so area
            // is 20. rotationForward then grows by 20 - 10 = 10, while rotationBackward drops
            // below zero and is clamped to 0.
            float area = ((firstPoint.x * secondPoint.y) - (firstPoint.y * secondPoint.x) + (firstPoint.y * thirdPoint.x) - (firstPoint.x * thirdPoint.y) + (secondPoint.x * thirdPoint.y) - (thirdPoint.x * secondPoint.y)) / (deltaY(firstPoint, secondPoint) + deltaY(secondPoint, thirdPoint));
            float f = rotationForward + area;
            float f2 = rotationBackward - area;
            rotationForward = f - 10.0f;
            rotationBackward = f2 - 10.0f;
            if (!(rotationForward > 0.0f)) {
                rotationForward = 0.0f;
            }
            if (!(rotationBackward > 0.0f)) {
                rotationBackward = 0.0f;
            }
        } else {
            moveCount++;
        }
    }

    /**
     * Called only in SWIPING mode. Switching to ROTATING therefore stops further calls, so the
     * toast shows at most once per gesture.
     */
    private void showUndoRedoHint() {

        if (rotationForward > 40.0f || rotationBackward > 40.0f) {
            readerView.useZoomDetector();
            mode = GestureMode.ROTATING;
            Toast.makeText(PPApplication.requireAppInstance().getApplicationContext(), "Undo / Redo", Toast.LENGTH_SHORT).show();
        }
    }

    private void rotatePage(PageView page) {
    }

    /**
     * Callers guarantee exactly two pointers; indices 0 and 1 must exist.
     */
    private PointF midpoint(MotionEvent motionEvent) {
        float x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
        float y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
        return new PointF(x, y);
    }

    /**
     * Returns p2.y - p1.y, or 0 when either point is null.
     */
    private float deltaY(PointF p1, PointF p2) {
        return (p1 == null || p2 == null) ? 0.0f : p2.y - p1.y;
    }

    /**
     * point is the midpoint and delta is the vertical gap between the two fingers. deltaY(point,
     * lastPoint) is lastPoint.y - point.y, so upward motion adds a positive amount to
     * accumulatedDelta.
     */
    private void onPointerMoved(PointF point, float delta) {
        if (lastPoint != null) {
            float dy = deltaY(point, lastPoint);
            int i = touchSamples + 1;
            touchSamples = i;
            accumulatedDelta = (int) (((float) accumulatedDelta) + dy);
            // after three samples decide between zooming and swiping
            if (i == 3) {
                // Example: startDeltaY 50 and accumulatedDelta 2. A current gap of 65 is more than
                // 10 away, giving ZOOMING; a gap of 55 gives SWIPING. An upward travel of 4 or
                // more always means SWIPING.
                if (accumulatedDelta < 4) {
                    if (delta > startDeltaY + 10.0f || delta < startDeltaY - 10.0f) {
                        readerView.useZoomDetector();
                        mode = GestureMode.ZOOMING;
                    } else {
                        mode = GestureMode.SWIPING;
                    }
                } else {
                    mode = GestureMode.SWIPING;
                }
            }
        }
        // Only the first call, before lastPoint exists, sees touchSamples at 0, so startDeltaY is
        // the finger gap at the first move.
        if (touchSamples == 0) {
            startDeltaY = delta;
        }
        lastPoint = point;
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        PageView page;
        PointF midpoint;
        PointF pointer0;
        PointF pointer1;
        // Masks off the pointer index.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        // A negative page number drops the event. Otherwise the child at pageNumber - 1 is used,
        // and that page is passed only to rotatePage and reset.
        int pageNumber = this.readerView.getPageNumber();
        if (pageNumber < 0) {
            return;
        }
        page = (PageView) this.readerView.getChildAt(pageNumber - 1);
        // Only ACTION_MOVE with exactly two pointers does work. Down events fall through to the
        // log.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (motionEvent.getPointerCount() == 2) {
                    midpoint = midpoint(motionEvent);
                    switch (this.mode) {
                        case UNKNOWN:
                            onPointerMoved(midpoint, deltaY(new PointF(motionEvent.getX(0), motionEvent.getY(0)), new PointF(motionEvent.getX(1), motionEvent.getY(1))));
                            break;
                        case SWIPING:
                            updateRotation(midpoint);
                            showUndoRedoHint();
                            if (this.lastY == -1.0f) {
                                this.lastY = midpoint.y;
                            }
                            this.lastY = midpoint.y;
                            break;
                        case ROTATING:
                            updateRotation(midpoint);
                            rotatePage(page);
                            break;
                        case ZOOMING:
                            // New zoom = start zoom × max(20, current span) / start span; for
                            // example, 1.5 × 300 / 200 = 2.25. A start span of 0, which the
                            // gallery and PDF listeners write on pointer up, skips zooming.
                            if (this.readerView.getOnTouchPinchingStartSpan() > 0.0f) {
                                this.accumulatedDelta = 0;
                                this.readerView.setZoomAt(this.readerView.getOnTouchPinchingStartZoom() * (Math.max((float) this.minPinchSpan, this.readerView.getPinchSpan(motionEvent)) / this.readerView.getOnTouchPinchingStartSpan()), midpoint);
                                break;
                            }
                            break;
                    }
                    pointer0 = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                    pointer1 = new PointF(motionEvent.getX(1), motionEvent.getY(1));
                    // Captured only once per gesture, because reset replaces both arrays with
                    // empty ones.
                    if (this.firstPointers[0] == null) {
                        this.firstPointers[0] = pointer0;
                        this.firstPointers[1] = pointer1;
                        this.startEventTime = motionEvent.getEventTime();
                    }
                    this.lastPointers[0] = pointer0;
                    this.lastPointers[1] = pointer1;
                    this.lastEventTime = motionEvent.getEventTime();
                }
            } else {
                Log.e("Reader", "PPDoubleFingerTouchListener.onTouchEvent - action: " + action);
            }
        } else if (motionEvent.getPointerCount() < 2) {
            reset(page);
        }
    }
}
