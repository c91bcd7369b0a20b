package app.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Static helpers that find which child of a RecyclerView covers its middle point on screen,
 * horizontally or vertically. The find methods return that child or null and the position methods
 * return its adapter position. Each scans children in child order, stops at the first match and
 * tests each child through isHorizontallyCentered or isVerticallyCentered, which compare screen
 * coordinates.
 */
public abstract class RecyclerViewUtils {

    public static View findCenterHorizontalChild(RecyclerView recyclerView) {

        // Find the first child that covers the horizontal
        // center of the RecyclerView

        int childCount = recyclerView.getChildCount();
        // With no children the loop is skipped and null is returned.
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }

        return null;
    }

    public static int getCenterHorizontalPosition(RecyclerView recyclerView) {

        // Find the first child that covers the horizontal
        // center of the RecyclerView

        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, child)) {
                    // getChildAdapterPosition returns NO_POSITION for a child whose adapter
                    // position is not yet known.
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
        }

        // With no match this falls back to the child count, for example 3 when three children are
        // laid out and none covers the center, and 0 when empty.
        return childCount;
    }

    public static View findCenterVerticalChild(RecyclerView recyclerView) {

        // Find the first child that covers the vertical center of the RecyclerView

        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }

        return null;
    }

    public static int getCenterVerticalPosition(RecyclerView recyclerView) {

        // Find the first child that covers the vertical center of the RecyclerView

        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
        }

        // Same child-count fallback as the horizontal variant.
        return childCount;
    }

    /**
     * True when the view's left edge is at or left of the midpoint and its right edge is at or
     * right of it; both ends count, so two children touching at the midpoint both match and the
     * find methods take the first.
     */
    public static boolean isHorizontallyCentered(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        // Returns false for an empty RecyclerView whatever view is passed.
        if (childCount <= 0) {
            return false;
        }

        final int[] recycler = new int[2];
        final int[] location = new int[2];

        recyclerView.getLocationOnScreen(recycler);
        // Midpoint in screen coordinates: a RecyclerView at x 100 with width 600 gives 400, so a
        // child spanning 350 to 650 matches and one spanning 410 to 700 does not.
        int distance = recycler[0] + recyclerView.getWidth() / 2;

        view.getLocationOnScreen(location);
        return location[0] <= distance && location[0] + view.getWidth() >= distance;
    }

    public static boolean isVerticallyCentered(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return false;
        }

        final int[] recycler = new int[2];
        final int[] location = new int[2];

        recyclerView.getLocationOnScreen(recycler);
        // Same test on the y axis: a top of 0 and height 1001 give a midpoint of 500, since
        // integer division drops the half.
        int distance = recycler[1] + recyclerView.getHeight() / 2;

        view.getLocationOnScreen(location);
        return location[1] <= distance && location[1] + view.getHeight() >= distance;
    }

}
