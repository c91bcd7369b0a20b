package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * An {@link PagerAdapter} which represents an infinite collection of pages.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

// -------------------------- PUBLIC METHODS --------------------------

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The pager's position is reduced to a real index before it reaches subclasses.
        destroyRealItem(container, getRealPosition(position), object);
    }

    /**
     * @return The real position from the infinite range.
     */
    protected int getRealPosition(int position) {
        // Maps the virtual index onto the real pages: with 3 real pages, position 7 gives 1. A
        // real count of zero throws ArithmeticException.
        return position % getRealCount();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return instantiateRealItem(container, getRealPosition(position));
    }

// -------------------------- ABSTRACT METHODS --------------------------

    protected abstract void destroyRealItem(ViewGroup container, int position, Object object);

// --------------------- GETTER / SETTER METHODS ---------------------

    @Override
    public final int getCount() {
        // Reports the largest int so the pager can keep scrolling forward; subclasses only see
        // indexes below getRealCount(). No real pages give no pages.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * @return The size of pages in the whole collection.
     */
    protected abstract int getRealCount();

// -------------------------- ABSTRACT METHODS --------------------------

    public abstract Object instantiateRealItem(ViewGroup container, int position);

}
