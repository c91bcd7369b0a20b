/*
 * Adapter that shows image URLs in a Gallery and fetches their bitmaps through ImageCache. The
 * constructor starts an asynchronous fetch for each URL to fill the cache early. getView builds a
 * window-sized ImageView and tries a synchronous cache lookup. If that gives no bitmap, it starts
 * an async fetch whose success calls notifyDataSetChanged, so the Gallery redraws and a later
 * getView can find the bitmap.
 */
package app.host;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.cache.download.CacheCallback;
import app.cache.download.ImageCache;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import debug.Check;

import java.util.ArrayList;

public class ImageGalleryAdapter extends BaseAdapter {

    private final PPImageGalleryActivity activity;
    /**
     * The constructor and getView both treat each element as a String URL.
     */
    private final ArrayList images;
    
    public ImageGalleryAdapter(PPImageGalleryActivity activity, ArrayList images) {
        this.activity = activity;
        Check.check(images);
        this.images = images;
        
        // The callback overrides nothing, so each fetch runs only for its effect on the cache.
        for (String imageUrl : (ArrayList<String>) this.images) {
        	ImageCache cache = new ImageCache();
        	
        	cache.getBitmapAsync(imageUrl, new CacheCallback() {});
        }
    }

    public int getCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is never reused; each call creates a new ImageView sized to the visible window
     * frame.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    
        ImageView mImageView = new ImageView(activity);
        Rect mWindowFrame = new Rect();
        ImageGalleryAdapter adapter = this;
        
        mImageView.getWindowVisibleDisplayFrame(mWindowFrame);
        Log.v("Reader", "PPImageGalleryAdapter.getView - position: " + position + ", window is " + 
            mWindowFrame.width() + "x" + mWindowFrame.height());
                
        mImageView.setLayoutParams(new Gallery.LayoutParams(mWindowFrame.width(), mWindowFrame.height()));
        
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        String imageUrl = (String) images.get(position);
        try {
        	Bitmap b = null;
        	ImageCache cache = new ImageCache();
        	
        	// An exception here is logged, and the code falls through to the asynchronous fetch
        	// below.
        	b = cache.getBitmap(imageUrl, false, false);

        	if (b != null) { 
        		mImageView.setImageBitmap(b);
        		return mImageView;
        	}

        }
        catch (Exception ex) {
        	Log.e("Reader", "PPImageGalleryAdapter.getView - " + imageUrl + ", error: " + ex, ex);
        }
        
        // The adapter redraws only when a non-null bitmap arrives; on a failure the view stays
        // empty.
        new ImageCache().getBitmapAsync(imageUrl, new CacheCallback() {
	
			@Override
			public void onBitmap(String fileUrl, Bitmap bitmap) {
				if (bitmap != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

        
        return mImageView;
    }
}
