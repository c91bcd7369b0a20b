package touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ralsavia.folioreader.view.ContentStackView;

import reader.ReaderCallback;
import reader.navigation.ReaderController;
import reader.pager.PageAdapter;

/**
 * Gestures on a folio page: a tap toggles the reader chrome, a pinch zooms the current content
 * stack of the pager (between its fitted size and {@link #MAX_ZOOM}).
 */
public class PageGestureListener extends GestureDetector.SimpleOnGestureListener implements TouchGestureListener {

    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 3.0f;

    /** The reader the page belongs to; null while the pager has none. */
    private final ReaderController reader;
    private final ReaderCallback callback;
    private final PageAdapter adapter;

    public PageGestureListener(ReaderController reader, ReaderCallback callback, PageAdapter adapter) {
        this.reader = reader;
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector only reports taps after an accepted down event.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (callback == null) {
            return false;
        }
        callback.onScrollChanged();
        return true;
    }

    @Override
    public boolean onTouchUp() {
        // The finger-up itself goes on to the scroll views.
        return false;
    }

    @Override
    public boolean isScaleEnabled() {
        return adapter.getCurrentContentView() != null;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        ContentStackView view = adapter.getCurrentContentView();
        if (view == null) {
            return false;
        }
        float zoom = view.getZoomLevel() * detector.getScaleFactor();
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        view.setZoomLevel(zoom);
        view.refreshPages();
        return true;
    }
}
