package ui.banner;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.reader.util.ViewThemeUtils;
import com.tecnichenuove.elettro.R;

import java.util.ArrayList;

/**
 * Infinite-scrolling banner pager that auto-scrolls while attached to a window.
 */
public class BannerPager extends ViewPager {

    private PagerAdapter adapter;
    private AutoScrollHandler autoScroll;
    private boolean autoScrollEnabled = true;
    private ArrayList banners;

    private void selectMiddle() {
        // The adapter count divided by the number of banners gives the repeat factor; half of it
        // starts far from both ends. An empty list has no position to select.
        if (banners.isEmpty()) {
            return;
        }
        int i = adapter.getCount() / banners.size();
        // go to the half element
        this.setCurrentItem(i / 2);
    }

    public void setBanners(ArrayList banners) {
        setBackgroundColor(ViewThemeUtils.getResourceColor(getContext(), R.color.white));
        this.banners = banners;
        // The adapter is created on each call so that it always holds the current list.
        // init adapter
        adapter = new BannerPagerAdapter(getContext(), banners);
        this.setAdapter(adapter);

        if (autoScrollEnabled) {
            // A new handler is created on each call; one already scheduled is cancelled first.
            if (autoScroll != null) {
                autoScroll.cancel();
            }
            autoScroll = new AutoScrollHandler(this);
            if (getWindowToken() != null) {
                autoScroll.schedule();
            }
        }

        // select
        selectMiddle();

        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (autoScrollEnabled && autoScroll != null) {
            autoScroll.schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (autoScrollEnabled && autoScroll != null) {
            autoScroll.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (autoScrollEnabled) {
            // Throws if touched before setBanners has created the handler.
            autoScroll.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public BannerPager(Context context) {
        super(context);
    }
}
