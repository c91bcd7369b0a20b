package com.ralsavia.paperlitsp.presentation.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off. While the pages are locked, touches are left to
 * the pages and the current page changes only through setCurrentItem.
 */
public class SwipeLockViewPager extends ViewPager {

    private boolean lockPages;

    public SwipeLockViewPager(Context context) {
        super(context);
    }

    public SwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockPagesEnabled(boolean locked) {
        this.lockPages = locked;
    }

    public boolean isLockPagesEnabled() {
        return lockPages;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !lockPages && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !lockPages && super.onInterceptTouchEvent(event);
    }
}
