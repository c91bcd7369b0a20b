/*
 * Handles one-finger dragging of the reader view in gallery mode. A drag moves the view's offset
 * relative to the saved touch start and locks to one axis once movement passes 30 px. On lift, the
 * offset either settles or snaps to the current page. A second finger going down hands control to
 * the double-finger listeners and records the pinch's starting span and zoom, which
 * DoubleFingerTouchListener reads in its ZOOMING case.
 */
package gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.pdf.PPReaderView;

import app.touch.TouchListener;

public class GalleryTouchListener implements TouchListener {

    private final int gestureSlop = 20;

    private final PPReaderView readerView;

    public GalleryTouchListener(PPReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // any event may have a new cursor position with x,y.
        // so get now cursor position
        int x = (int) event.getX();
        int y = (int) event.getY();
        // locate the action that occurred.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                readerView.useDefaultGestureDetector();

                //is a finger down?
                // save actual cursor position (will be used inside case ACTION_MOVE:)
                readerView.saveTouchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // (0,0) is the unset marker written on ACTION_UP. A move that arrives with it, or
                // a real touch at exactly (0,0), stores the current point as the start.
                PointF touchStart = readerView.getTouchStart();
                if (touchStart.x == 0 && touchStart.y == 0) {
                    readerView.saveTouchStart(x, y);
                }
                // No dragging once a pinch has started.
                if (!readerView.isPinchingStarted()) {
                    float deltaX = (x - touchStart.x);
                    float dx = Math.abs(deltaX);
                    float deltaY = (y - touchStart.y);
                    float dy = Math.abs(deltaY);

                    // drag lock
                    if (readerView.isDragLockedHorizontally() || (dx > 30 && dx > dy * 0.5)) {
                        readerView.setOnTouchDragLockedHorizontally(true);
                        readerView.setOnTouchDragLockedVertically(false);
                        // drag lock the Y axis
                        deltaY = 0;
                    } else if (readerView.isDragLockedVertically() || (dy > 30 && dy > dx * 0.5)) {
                        readerView.setOnTouchDragLockedHorizontally(false);
                        readerView.setOnTouchDragLockedVertically(true);

                        // drag lock the X axis
                        deltaX = 0;
                    }
                    // The offset is measured from the offset at gesture start plus the total delta
                    // from the touch start, not added step by step.
                    PointF startOffset = readerView.getStartOffset();
                    PointF offset = new PointF(startOffset.x + deltaX, startOffset.y + deltaY);
                    readerView.applyOffset(offset, true);
                    readerView.invalidateVisiblePages();
                }
                break;
            case MotionEvent.ACTION_UP:
                readerView.refreshNearbyPages(false);

                // If a page is visible or a pinch has started, the current offset is animated over
                // 200 ms; otherwise the view zooms to the current page.
                if (readerView.isPageVisible() || readerView.isPinchingStarted()) {
                    readerView.setOffset(readerView.getOffset(), false, true, 200);
                } else {
                    readerView.zoomToCurrentPage(true);
                }
                // Resets the touch start to the (0,0) unset marker.
                readerView.saveTouchStart(0, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //in case of more fingers down, use "double finger touch listener"
                if (event.getPointerCount() == 2) {
                    readerView.startDragRecycle();
                    readerView.useDoubleFingerListeners();
                    readerView.setOnTouchPinchingStartSpan(Math.max((float) 20, readerView.getPinchSpan(event)));
                    readerView.setOnTouchPinchingStartZoom(readerView.getZoom());
                    readerView.setOnTouchPinchingStarted(true);

                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A zero start span turns off the zoom step in DoubleFingerTouchListener.
                readerView.setOnTouchPinchingStartSpan(0f);
                readerView.setOnTouchPinchingStartZoom(0f);
                break;
            default:
                Log.e("Reader", "PPGallery.onTouchEvent - action: " + (event.getAction() & MotionEvent.ACTION_MASK));
                break;
        }
    }
}
