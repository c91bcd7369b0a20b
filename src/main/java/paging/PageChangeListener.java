package paging;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.folioreader.PPFolioReaderActivity;

/**
 * Relays the folio pager's page selection to the reader activity.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PPFolioReaderActivity activity;

    public PageChangeListener(PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.onPageChanged(position);
    }
}
