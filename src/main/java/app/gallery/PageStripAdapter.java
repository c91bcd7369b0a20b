/*
 * Supplies one row per page of an IssueProvider for a page strip, showing each page's thumbnail
 * or, when a page has no thumbnail URI, a shared black placeholder. getView builds a row once with
 * a fixed-width container holding a single ImageView, keeps a holder as the row's tag, and on each
 * bind sets the alignment by page parity, sets the image and scrolls the row by a third of the
 * constructor's offset.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import app.core.ScreenUtils;

import app.pdfpage.PdfPageLayoutIds;
import app.pdfpage.PdfPageViewIds;

import issue.IssueProvider;

/**
 * Adapter for the page strip
 */
public class PageStripAdapter extends BaseAdapter {

    private final Activity activity;
    private final IssueProvider source;
    private final int offset;
    private final int thumbWidth = 190;
    private final int thumbHeight = 250;
    /**
     * rowLayout, pageContainer and viewHolder are rewritten by every getView call and only hold
     * the last row created or bound.
     */
    private LinearLayout rowLayout;
    private LinearLayout pageContainer;
    private ViewHolder viewHolder;
    /**
     * Created lazily by createPlaceholder for the first page without a thumbnail and then shared
     * by every such row.
     */
    Bitmap placeholder = null;

    public PageStripAdapter(Activity activity, IssueProvider source, int offset) {
        this.activity = activity;
        this.source = source;
        this.offset = offset;
    }

    private int dp(int px) {
        return ScreenUtils.dpToPx(px);
    }

    /**
     * Builds a black ARGB_8888 bitmap sized from thumbWidth and thumbHeight passed through dp,
     * which forwards to ScreenUtils.dpToPx; once the bitmap exists, later calls return at once.
     */
    private void createPlaceholder() {
        if (placeholder == null) {
            final int w = dp(thumbWidth);
            final int h = dp(thumbHeight);
            this.placeholder = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(placeholder);
            canvas.drawColor(Color.BLACK);
        }
    }

    @Override
    public int getCount() {
        return source.getPageCount();
    }

    @Override
    public Object getItem(int position) {
        return source.getPage(position);
    }

    @Override
    public long getItemId(int position) {
        return source.getPage(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse existing views where possible
        if (convertView == null) {
            viewHolder = new ViewHolder();

            rowLayout = (LinearLayout) activity.getLayoutInflater().inflate(PdfPageLayoutIds.pageItem, parent, false);

            rowLayout.setPadding(0, 0, 0, 0);

            pageContainer = (LinearLayout) rowLayout.findViewById(PdfPageViewIds.pageContainer);

            int width = dp(thumbWidth);
            // The container is 20 pixels wider than the image, which is added as its only child so
            // that getChildAt(0) finds it later.
            final LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(width + 20, LinearLayout.LayoutParams.MATCH_PARENT);
            pageContainer.setLayoutParams(pageLayoutParams);
            pageContainer.setBackgroundColor(Color.TRANSPARENT);

            viewHolder.row = rowLayout;
            viewHolder.pageView = pageContainer;

            ImageView imageView = new ImageView(this.activity);
            final LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imgParams);
            imageView.setScaleType(ScaleType.FIT_START);
            pageContainer.addView(imageView);
            rowLayout.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageView imageView = (ImageView) viewHolder.pageView.getChildAt(0);
        // Even positions align their image left and odd ones right; position 4 aligns left and
        // position 5 aligns right.
        boolean pageLeft = (position % 2 == 0);

        if (pageLeft) {
            viewHolder.pageView.setGravity(Gravity.LEFT);
        } else {
            viewHolder.pageView.setGravity(Gravity.RIGHT);
        }

        final Uri uri = source.getPageThumbnailUri(position);

        if (uri != null) {
            imageView.setImageURI(uri);
        } else {
            createPlaceholder();
            imageView.setImageBitmap(placeholder);
        }

        // Integer division: an offset of 100 gives scrollTo(0, -33), which moves the row's content
        // 33 pixels down.
        int pageVShift = -(offset / 3);
        viewHolder.row.scrollTo(0, pageVShift);

        return viewHolder.row;
    }

    private static class ViewHolder {
        LinearLayout row;
        LinearLayout pageView;
    }
}
