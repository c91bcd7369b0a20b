package app.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Movement method that hands link clicks and long clicks in a TextView to listeners. A click that
 * no listener handles falls back to the span's own action; a long click that is not handled does
 * nothing.
 */
public class LinkClickMethod extends LinkMovementMethod {

    /** Told when a link is clicked; returns true when it handled the click. */
    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    /** Told when a link is long-clicked; returns true when it handled the long click. */
    public interface OnLinkLongClickListener {
        boolean onLongClick(TextView textView, String url);
    }

    private OnLinkClickListener clickListener;
    private OnLinkLongClickListener longClickListener;

    private ClickableSpan pressedSpan;
    private Runnable pendingLongClick;
    private boolean longClickFired;

    public static LinkClickMethod newInstance() {
        return new LinkClickMethod();
    }

    public LinkClickMethod setOnLinkClickListener(OnLinkClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public LinkClickMethod setOnLinkLongClickListener(OnLinkLongClickListener listener) {
        this.longClickListener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = findSpan(widget, buffer, event);
                longClickFired = false;
                if (pressedSpan == null) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                final ClickableSpan span = pressedSpan;
                pendingLongClick = new Runnable() {
                    @Override
                    public void run() {
                        longClickFired = true;
                        if (longClickListener != null) {
                            longClickListener.onLongClick(widget, urlOf(span));
                        }
                    }
                };
                widget.postDelayed(pendingLongClick, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP: {
                cancelLongClick(widget);
                ClickableSpan released = findSpan(widget, buffer, event);
                boolean handled = false;
                if (!longClickFired && released != null && released == pressedSpan) {
                    handled = clickListener != null && clickListener.onClick(widget, urlOf(released));
                    if (!handled) {
                        released.onClick(widget);
                    }
                    handled = true;
                }
                boolean wasPressed = pressedSpan != null;
                pressedSpan = null;
                return handled || wasPressed || super.onTouchEvent(widget, buffer, event);
            }
            case MotionEvent.ACTION_CANCEL:
                cancelLongClick(widget);
                pressedSpan = null;
                return super.onTouchEvent(widget, buffer, event);
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null && findSpan(widget, buffer, event) != pressedSpan) {
                    cancelLongClick(widget);
                    pressedSpan = null;
                }
                return super.onTouchEvent(widget, buffer, event);
            default:
                return super.onTouchEvent(widget, buffer, event);
        }
    }

    private void cancelLongClick(TextView widget) {
        if (pendingLongClick != null) {
            widget.removeCallbacks(pendingLongClick);
            pendingLongClick = null;
        }
    }

    private static String urlOf(ClickableSpan span) {
        return span instanceof URLSpan ? ((URLSpan) span).getURL() : null;
    }

    /**
     * @return the clickable span under the touch, or null when the touch is not on a link
     */
    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
