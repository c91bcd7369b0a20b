/*
 * Feeds a thumbnail grid with one leading empty cell followed by one cell per page of an
 * IssueProvider, so page i sits at position i + 1. Each cell is a row layout holding one ImageView
 * whose tag carries the ThumbnailLoadTask currently filling it; binding a cell cancels any
 * unfinished earlier task and starts a new one that decodes the page's thumbnail on a background
 * thread. When the decode finishes, setThumbnail sizes the image view from the column width and
 * the bitmap's aspect ratio, and a short animation reveals it. The column width and gap are fixed
 * in the constructor from the ReaderHost page count.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import androidx.collection.LruCache;

import app.core.ScreenUtils;
import app.ralsavia.ReaderHost;

import app.pdfpage.PdfPageAnimIds;
import app.pdfpage.PdfPageLayoutIds;

import issue.IssueProvider;

import java.io.IOException;

/**
 * Adapter for the page thumbnails
 */
public class ThumbnailAdapter extends BaseAdapter {

    private final Activity activity;
    private final IssueProvider source;

    private final int gap;
    private final int columnWidth;
    private final int smallThumbSize = 72;
    private final int largeThumbSize = 96;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20480) {
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    public ThumbnailAdapter(Activity activity, IssueProvider source) {
        this.activity = activity;
        this.source = source;

        final ReaderHost rm = (ReaderHost) activity.getApplication();
        final int pageCount = rm.getPageCount();

        // Float division, then truncation: a page count of 180 gives a gap of 4 and a columnWidth
        // of 180 / 4 - 4 = 41.
        gap = (int) (pageCount / 45.0f);
        columnWidth = (pageCount / 4) - gap;
    }

    /**
     * Height follows the bitmap's aspect ratio at columnWidth: a 200 by 300 bitmap with a
     * columnWidth of 41 gives an aspect of 1.5 and a height of 61, truncated from 61.5.
     */
    private void setThumbnail(ImageView imageView, Bitmap bitmap) {
        final float aspect = ((float) bitmap.getHeight()) / ((float) bitmap.getWidth());
        final int height = (int) (aspect * columnWidth);
        final LinearLayout.LayoutParams scaledLayoutParams = new LinearLayout.LayoutParams(columnWidth, height);
        imageView.setLayoutParams(scaledLayoutParams);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public int getCount() {
        // The extra cell is the empty position 0 ahead of the first page.
        return source.getPageCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? new Object() : source.getPage(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout rowLayout;

        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();

            rowLayout = (LinearLayout) this.activity.getLayoutInflater().inflate(PdfPageLayoutIds.pageItem, parent,
                    false);

            // Each cell is columnWidth + gap wide, leaving the gap beside the image.
            final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(columnWidth + gap,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(layoutParams);

            viewHolder.row = rowLayout;

            ImageView imageView = new ImageView(activity);

            // Until a thumbnail loads, the image is columnWidth wide and largeThumbSize tall after
            // ScreenUtils.dpToPx; setThumbnail replaces these params.
            int height = ScreenUtils.dpToPx(largeThumbSize);
            final LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(columnWidth, height);
            imageView.setLayoutParams(imgParams);
            imageView.setScaleType(ScaleType.FIT_CENTER);
            rowLayout.addView(imageView, 0);

            rowLayout.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            rowLayout = viewHolder.row;
        }

        ImageView imageView = (ImageView) rowLayout.getChildAt(0);
        // Cleared first so that a recycled cell does not show the previous page while its new task
        // runs.
        imageView.setImageBitmap(null);

        // Even positions align right and odd ones left; with the leading empty cell, page 0 at
        // position 1 aligns left and page 1 at position 2 aligns right.
        boolean pageLeft = (position % 2 == 0);
        if (pageLeft) {
            rowLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            rowLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        final Uri uri = (position == 0) ? null : source.getPageThumbnailUri(position - 1);

        ThumbnailLoadTask task = (ThumbnailLoadTask) imageView.getTag();

        // Cancelling an unfinished task keeps it from writing its bitmap into this recycled view
        // after the view has been bound to another position.
        if (task != null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
            imageView.setTag(null);
        }

        if (uri != null) {
            task = new ThumbnailLoadTask(uri, imageView);
            imageView.setTag(task);
            task.execute();
        } else {
            // Position 0 and pages without a thumbnail URI start no task and show no image.
            imageView.setImageDrawable(null);
        }

        return rowLayout;
    }

    private static class ViewHolder {
        LinearLayout row;
    }

    private class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {

        private final Uri uri;
        private final ImageView view;
        private Bitmap bitmap;

        public ThumbnailLoadTask(Uri uri, ImageView view) {
            this.uri = uri;
            this.view = view;
            this.bitmap = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If decoding throws IOException, bitmap stays null and onPostExecute shows nothing,
            // so the view stays invisible from onPreExecute.
            if (!isCancelled()) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A task that getView has cancelled leaves the view untouched.
            if (!isCancelled()) {
                if (bitmap != null) {
                    setThumbnail(view, bitmap);

                    final Animation thumbAnim = AnimationUtils
                            .loadAnimation(view.getContext(), PdfPageAnimIds.thumbnailAppear);
                    thumbAnim.setDuration(150);
                    thumbAnim.setStartOffset(0);
                    thumbAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility comes back only at the end of the animation, pairing with
                            // onPreExecute, which hid the view.
                            ThumbnailLoadTask.this.view.setVisibility(View.VISIBLE);
                        }
                    });
                    view.startAnimation(thumbAnim);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            view.setImageBitmap(null);
            this.view.setVisibility(View.INVISIBLE);
        }
    }
}
