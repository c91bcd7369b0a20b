package adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavia.folioreader.ContentStackData;

import java.util.List;

/**
 * Page thumbnails of a folio issue for the gallery and grid panels: one image per content stack,
 * taken from the stack's table-of-contents image. Thumbnails are a quarter of the screen height
 * high, as wide as the stack's design size in the orientation the adapter was made for.
 */
public class PageListAdapter extends BaseAdapter {

    private final Activity activity;
    private final int thumbHeight;
    private final List stacks;
    private final boolean landscape;

    public PageListAdapter(Activity activity, int screenHeight, List stacks, int orientation) {
        this.activity = activity;
        this.thumbHeight = screenHeight / 4;
        this.stacks = stacks;
        this.landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public int getCount() {
        return stacks != null ? stacks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return stacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        ContentStackData stack = (ContentStackData) getItem(position);
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth(stack), thumbHeight));

        Uri uri = stack.getTocUri();
        if (uri != null) {
            imageView.setImageURI(uri);
        } else {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }

    /** Keeps the stack's aspect ratio; a stack without a design size gets a square thumbnail. */
    private int thumbWidth(ContentStackData stack) {
        int wide = stack.getWideDimension();
        int narrow = stack.getNarrowDimension();
        int width = landscape ? wide : narrow;
        int height = landscape ? narrow : wide;
        if (width <= 0 || height <= 0) {
            return thumbHeight;
        }
        return (int) ((long) thumbHeight * width / height);
    }
}
