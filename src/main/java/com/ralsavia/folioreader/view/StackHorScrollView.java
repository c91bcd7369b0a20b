/*
 * A horizontal scroll view around the content stack that ignores touch and the standard scrollTo,
 * so it moves only through scrollToOffset and resetScroll. After each move or settle it makes the
 * ContentStackView found among its descendants refresh its pages or layout, and it stores the
 * settled pixel scroll X as the stack's selected index.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.ralsavia.folioreader.ContentStackData;

import j8.OverlayIds;

public class StackHorScrollView extends HorizontalScrollView{

	ScrollSettler scrollHelper;
	
	public StackHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelper();
	}



	private void initHelper()
	{
		scrollHelper = new ScrollSettler(this);
	}

	private ContentStackView getContentStack() {
		return (ContentStackView) findViewById(OverlayIds.contentStack);
	}

	//SCROLLING METHODS
	public void scrollToOffset(int x)
	{
		// Calls super.scrollTo because this class's own scrollTo does nothing.
		super.scrollTo(x, 0);
		//Refresh the pages in the stack
		
		getContentStack().refreshPages();
	}


	public void onScrollSettled() {
		notifyStackScrolled();
	}

	public void notifyStackScrolled() {
		//Recalculate the pages and overlays for the visible bounds
		ContentStackView mView = getContentStack();
		mView.refreshLayout ();
		//Now modify the current position of the stack
		ContentStackData stack = mView.getStackData();
		if (stack != null) {
			// The stored index is the pixel scroll offset.
			stack.setSelectedIndex (getScrollX());
		}
	}


	public void settleScroll()
	{
		// Notifies only when the helper reports that it is not settling.
		if (!scrollHelper.isSettling())
			notifyStackScrolled ();
	}
	
	public void resetScroll()
	{
		super.scrollTo (0, 0);
	}

	
	//OVERRIDES	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false from both methods means this view neither intercepts nor handles
		// touches.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	
	

	/**
	 * Empty, so only the super.scrollTo calls in scrollToOffset and resetScroll move this view.
	 */
	@Override
	public void scrollTo(int x, int y) {

	}

	@Override
	public void fling(int velocityY) {
		// The helper is started before the fling begins.
		scrollHelper.start();
		super.fling(velocityY);
	}
	

}
