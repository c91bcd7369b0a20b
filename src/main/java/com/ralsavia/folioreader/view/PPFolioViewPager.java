/*
 * Forwards each page-scroll step to a PageAdapter as setZoomAt, with the index of a neighbouring
 * page and a pixel offset; with any other adapter it only scrolls.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ralsavia.PPApplication;
import reader.pager.PageAdapter;

public class PPFolioViewPager extends ViewPager {

	public PPFolioViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		PagerAdapter adapter = this.getAdapter();
		if (adapter instanceof PageAdapter) {
			int currentIndex = this.getCurrentItem();
			// When position is the current item, the next page gets offsetPixels; otherwise the
			// previous page gets the width minus it. Example: width 1080 and offset 300 give 780.
			if (position == currentIndex) {
				currentIndex++;
			} else {
				currentIndex--;
				DisplayMetrics metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
				offsetPixels = metrics.widthPixels - offsetPixels;
			}
			((PageAdapter)adapter).setZoomAt(currentIndex, offsetPixels);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
