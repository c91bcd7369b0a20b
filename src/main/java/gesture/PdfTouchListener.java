/*
 * Handles touch on the PDF reader view inside this one listener. A two-finger move after a pinch
 * start zooms around the pinch center. Otherwise a one-finger drag moves the offset relative to
 * the saved touch start, locked to one axis. Pointer down and up events store and clear the pinch
 * start span and zoom in the view, which the move branch reads. On lift, the offset settles or the
 * view zooms to the current page, and the touch start is cleared. Unlike GalleryTouchListener, it
 * keeps handling two-finger input itself instead of switching listeners.
 */
package gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;

import app.touch.TouchListener;

public class PdfTouchListener implements TouchListener {

    /**
     * Floor for the current pinch span, so the zoom cannot collapse when the fingers nearly meet.
     */
    private final int gestureSlop = 20;

    private final PPReaderView readerView;

    public PdfTouchListener(PPReaderView readerView) {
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
                //is a finger down?
                // save actual cursor position (will be used inside case ACTION_MOVE:)
                readerView.saveTouchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF offset, startOffset;
                PointF touchStart = readerView.getTouchStart();
                float deltaY, deltaX;
                boolean isDragLockedVertically, isDragLockedHorizontally;

                // (0,0) is the unset marker from ACTION_UP; a move arriving with it takes the
                // current point as the start.
                if (touchStart.x == 0 && touchStart.y == 0) {
                    readerView.saveTouchStart(x, y);
                }

                // two fingers after a pinch start: zoom around the pinch center
                if (event.getPointerCount() == 2 && readerView.getOnTouchPinchingStartSpan() > 0) {
                    PointF center = readerView.getPinchCenter(event);
                    float actualSpan = Math.max((float) gestureSlop, readerView.getPinchSpan(event));
                    float zoom = readerView.getOnTouchPinchingStartZoom() * (actualSpan / readerView.getOnTouchPinchingStartSpan());
                    readerView.setZoomAt(zoom, center);
                } else if (!readerView.isPinchingStarted()) {
                    deltaX = (x - touchStart.x);
                    float dx = Math.abs(deltaX);
                    deltaY = (y - touchStart.y);
                    float dy = Math.abs(deltaY);

                    isDragLockedVertically = readerView.isDragLockedVertically();
                    isDragLockedHorizontally = readerView.isDragLockedHorizontally();

                    // An existing lock holds: a vertical lock blocks a new horizontal lock and the
                    // other way round. Example: dx 40, dy 60 locks horizontally unless the drag is
                    // already locked vertically.
                    if (isDragLockedHorizontally || (dx > 30 && dx > dy * 0.5 && !isDragLockedVertically)) {
                        readerView.setOnTouchDragLockedHorizontally(true);
                        readerView.setOnTouchDragLockedVertically(false);
                        deltaY = 0;
                    } else if (isDragLockedVertically || (dy > 30 && dy > dx * 0.5) && !isDragLockedHorizontally) {
                        readerView.setOnTouchDragLockedHorizontally(false);
                        readerView.setOnTouchDragLockedVertically(true);

                        deltaX = 0;
                    }
                    startOffset = readerView.getStartOffset();
                    offset = new PointF(startOffset.x + deltaX, startOffset.y + deltaY);
                    ((PPPdfReaderActivity) readerView.getContext()).onSetupComplete();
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

                readerView.saveTouchStart(0, 0);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // The start span is floored at 20 so the zoom ratio in the move branch never
                    // divides by a tiny value.
                    readerView.setOnTouchPinchingStartSpan(Math.max((float) 20, readerView.getPinchSpan(event)));
                    readerView.setOnTouchPinchingStartZoom(readerView.getZoom());
                    readerView.setOnTouchPinchingStarted(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                readerView.setOnTouchPinchingStartSpan(0f);
                readerView.setOnTouchPinchingStartZoom(0f);

                // A page view is tracked each time a non-final finger lifts.
                readerView.trackPageView();
                break;
            default:
                Log.e("Reader", "PPGallery.onTouchEvent - action: " + (event.getAction() & MotionEvent.ACTION_MASK));
                break;
        }
    }
}
