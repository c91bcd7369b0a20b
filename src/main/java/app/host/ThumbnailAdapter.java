/*
 * Adapter that shows gallery images as thumbnails. Each position's GalleryImage goes to an
 * ImageLoader together with a recycled ImageView and one shared progress bar. Views are recycled
 * through a ThumbnailHolder tag.
 */
package app.host;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.util.ImageLoader;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {

    private static class ThumbnailHolder {
        ImageView imageView;
    }

    final ProgressBar progressBar;
    private final Context context;
    final ImageLoader loader;
    /**
     * Each element must be an ImageGallery.GalleryImage, since getView casts it.
     */
    final ArrayList items;
    private ThumbnailHolder holder;

    public ThumbnailAdapter(Context ctx, ProgressBar bar, ArrayList items) {
        this.context = ctx;
        this.progressBar = bar;
        this.items = items;

        this.loader = new ImageLoader(ctx.getApplicationContext());
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the position itself, not the element; code that needs the GalleryImage has to read
     * items.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            this.holder = new ThumbnailHolder();

            imageView = new ImageView(context);
            this.holder.imageView = imageView;

            imageView.setTag(this.holder);
        } else {
            this.holder = (ThumbnailHolder) convertView.getTag();
            imageView = this.holder.imageView;
        }

        // Layout params, scale type and background are set after display on every call, including
        // for recycled views.
        this.loader.display((ImageGallery.GalleryImage) items.get(position), imageView, progressBar);

        imageView.setLayoutParams(new Gallery.LayoutParams(
                Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(Color.TRANSPARENT);

        return imageView;
    }

}
