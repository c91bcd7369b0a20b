package com.ralsavia.reader.util;

/**
 * Receives scroll position changes and the end of a scroll.
 */
public interface ScrollListener {
	void onPositionScrolled(int position, float positionOffset, float positionOffsetPixels);

	void onScrollEnd();

}
