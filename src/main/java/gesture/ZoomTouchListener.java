package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.pdf.PPReaderView;

/**
 * Gesture listener of the reader view while it is zoomed or pinching. Drags and pinches are left
 * to the view's touch listener (nothing here consumes them); a double tap brings the current page
 * back to its fitted zoom.
 */
public class ZoomTouchListener extends GestureDetector.SimpleOnGestureListener {

    private final PPReaderView readerView;

    public ZoomTouchListener(PPReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        readerView.zoomToCurrentPage(true);
        return true;
    }
}
