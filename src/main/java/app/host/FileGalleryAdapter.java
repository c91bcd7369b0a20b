/*
 * Adapter that shows a list of image files in a Gallery, one ImageView per position. getView
 * decodes the file into a bitmap on every call, and recycled views carry a ViewHolder tag that
 * points back to their ImageView.
 */
package app.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class FileGalleryAdapter extends BaseAdapter {

    private final Context context;
    private ImageView imageView;

    /**
     * Each element must be a java.io.File, since getView casts it. The list is held by reference,
     * so later changes to the caller's list show up in getCount.
     */
    private final List files;
    private ViewHolder holder;

    private class ViewHolder {
        ImageView imageView;
    }

    public FileGalleryAdapter(Context ctx, final List files) {
    	this.files = files;	
    	this.context = ctx;
    }

    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {
        return files.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new view is tagged with its holder so that a recycled convertView can be reused.
     * decodeFile runs synchronously on the calling thread and returns null for an unreadable file,
     * which leaves the view without an image.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            this.holder = new ViewHolder();

            this.imageView = new ImageView(this.context);
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            this.holder.imageView = imageView;

            imageView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
            this.imageView = this.holder.imageView;
        }

        File file = (File) files.get(position);
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        imageView.setImageBitmap(bmp);
        
        return imageView;
    }
}
