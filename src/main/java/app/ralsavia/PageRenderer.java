package app.ralsavia;

import android.graphics.RectF;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Controls a display of pages on a view
 * Designed to be minimal, and generic otherwise
 */
public interface PageRenderer {
    /**
     * View page
     */
    void loadIssue(PPIssue issue, int pageNumber);

    /**
     * Clears current layout
     */
    void clear();

    boolean isPageVisible();

    /**
     * Position the viewport at the specified page
     */
    void goToPage(int pageNumber, boolean animate);

    /**
     * Go to the previous page, if there is one
     */
    void previousPage();

    /**
     * Go to the next page, if there is one
     */
    void nextPage();

    /**
     * Notify that the parent's size has changed before we were attached
     */
    void requestLayout();

    /**
     * Notify that the size of the renderer changed
     */
    void invalidateLayout();

    void recycle();

    /**
     * Returns the page ID at the coordinates specified
     */
    int getPageAt(float x, float y);

    /**
     * Return the number of the currently visible page
     */
    int getPageNumber();

    /**
     * Tells the controller to make sure we're on the page specified when the layout changes
     *
     * @param number the page number index
     */
    void setSnapToPageOnLayoutChanged(int number);

    boolean isLoaded();

    /**
     * Gets the height that the view would have at the moment
     * May not mean exactly what you think is supposed to mean
     */
    int getHeight();

    /**
     * Gets the width that the view would have at the moment
     * May not mean exactly what you think is supposed to mean
     */
    int getWidth();

    /**
     * Gets the current scale factor
     */
    float getZoom();

    /**
     * Calculates a scale factor
     */
    float computeZoom(float zoom, boolean animate, int duration);

    void onResume();

    /**
     * The banner height reduces the space left for pages.
     */
    void setBottomBannerHeight(int bannerHeight);

	PageView getPageView(int index);

	RectF getPageBounds(int pageNumber);

	/**
	 * Receives the capture of the page on screen (for sharing): exactly one of the two calls.
	 */
	interface PageCaptureListener {
		void onPageCaptured(android.graphics.Bitmap pageBitmap);

		void onCaptureFailed();
	}

}
