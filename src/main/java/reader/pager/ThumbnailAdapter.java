/*
 * Builds list rows of page thumbnails for a reader activity, one row per ContentStackData item.
 * getView reuses a row through its tag, clears the inner container and sizes it from the page's
 * first region. It then adds one image per asset bundle whose orientation matches the adapter's
 * and scrolls the row by an offset derived from the page position. Images are looked up by source
 * path in the bitmap cache; otherwise they are decoded one at a time on a serial background
 * executor, which fills the cache and fades the image in.
 */
package reader.pager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.overlay2.AttributeUtil;
import app.ralsavia.PPApplication;
import app.reader.model.ResourceItem;
import app.ui.FolioListener;

import com.ralsavia.folioreader.AssetBundle;
import com.ralsavia.folioreader.ContentStackData;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.util.PPUtilities;

import app.web.LayoutIds;
import j8.OverlayIds;
import folio.PageItem;
import geometry.Size;

import java.util.Iterator;
import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {
   private final List items;
   private final boolean compact;
   /**
    * Row spacing; a third of it, by integer division, is subtracted from each row's scroll offset
    * in getView.
    */
   private final int gap;
   private final PPFolioReaderActivity activity;

   /**
    * The last row layout inflated by getHolder; it is overwritten on each inflation.
    */
   private LinearLayout currentLayout;
   private final FolioListener bitmapCache;

   public ThumbnailAdapter(PPFolioReaderActivity activity, int spacing, List items, int orientation) {
      // The cache is given 2048 as its size; thumbnails are keyed by their source path.
      this.bitmapCache = new FolioListener(2048);
      this.items = items;
      this.activity = activity;
      // Any orientation other than portrait counts as compact. Compact selects landscape bounds,
      // landscape assets and larger widths.
      this.compact = orientation != Configuration.ORIENTATION_PORTRAIT;
      this.gap = spacing;
   }

   /**
    * Despite the local name, both sizes read are heights: ratio = thumbnail height / content
    * height, e.g. 300 / 1500 = 0.2. It returns 0 when either rendition or size is missing, which
    * makes addPageThumbnails' offset 0.
    */
   private float getAspectRatio(AssetBundle bundle) {
      ResourceItem thumbnail = AttributeUtil.findByType(bundle.getRenditions(), FolioDocument.ViewRole.THUMBNAIL);
      ResourceItem content = AttributeUtil.findByType(bundle.getRenditions(), FolioDocument.ViewRole.CONTENT);
      float ratio = 0.0F;
      if (thumbnail != null && content != null && thumbnail.getSize() != null && content.getSize() != null) {
         double contentWidth = content.getSize().getHeight();
         ratio = (float)thumbnail.getSize().getHeight() / (float)contentWidth;
      }

      return ratio;
   }

   /**
    * Widths in dp: 150 or 256 when compact, 100 or 192 otherwise, with the smaller value on phone
    * displays.
    */
   private int getThumbnailWidth() {
      boolean phone = PPUtilities.getDisplayType(this.activity).equals(PPApplication.DisplayType.DISPLAY_PHONE);
      if (this.compact) {
         return phone ? 150 : 256;
      } else {
         return phone ? 100 : 192;
      }
   }

   /**
    * Keeps the region's aspect: width 150 with a 1024 x 768 region gives 150 / 1024 × 768 = 112
    * after truncation.
    */
   private int scaleHeight(int width, Rect region) {
      float scale = (float)width / (float)region.width();
      return (int)(scale * (float)region.height());
   }

   /**
    * Sizes from the first region only, using landscape or portrait bounds according to compact;
    * with no regions both sides stay 0.
    */
   private LinearLayout.LayoutParams createLayoutParams(ContentStackData contentData) {
      List iter = contentData.getRegions();
      int width = 0;
      int height = 0;
      if (iter != null && !iter.isEmpty()) {
         PageItem region = (PageItem)iter.get(0);
         Rect rect = this.compact ? region.getLandscapeBounds() : region.getPortraitBounds();
         int targetWidth = this.getThumbnailWidth();
         int targetHeight = this.scaleHeight(targetWidth, rect);
         width = (int)this.dpToPx(targetWidth);
         height = (int)this.dpToPx(targetHeight);
      }

      return new LinearLayout.LayoutParams(width, height);
   }

   /**
    * Despite the parameter name, the input is in dp; the added 0.5 makes the caller's int cast
    * round, e.g. 150 dp at density 2 gives 300.5, cast to 300.
    */
   private float dpToPx(int pixels) {
      Resources resources = this.activity.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      return (float)pixels * metrics.density + 0.5F;
   }

   private Size sizeOf(ResourceItem item) {
      return item != null ? item.getSize() : null;
   }

   /**
    * Inflates a row only when the list supplies no reusable view, tagging it with its holder so
    * later calls skip the view lookups.
    */
   private ViewHolder getHolder(View convertView, ViewGroup container) {
      ViewHolder holder;
      if (convertView == null) {
         holder = new ViewHolder();
         LayoutInflater inflater = this.activity.getLayoutInflater();
         this.currentLayout = (LinearLayout)inflater.inflate(LayoutIds.thumbnailRow, container, false);
         LinearLayout innerContainer = (LinearLayout)this.currentLayout.findViewById(OverlayIds.thumbnailContainer);
         holder.root = this.currentLayout;
         holder.container = innerContainer;
         convertView = holder.root;
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      return holder;
   }

   private void addThumbnail(AssetBundle bundle, LinearLayout container) {
      // Only bundles whose landscape flag equals compact get an image; the others are skipped
      // without a placeholder.
      if (bundle.isLandscape() == this.compact) {
         ResourceItem thumbResource = AttributeUtil.findByType(bundle.getRenditions(), FolioDocument.ViewRole.THUMBNAIL);
         Size thumbSize = thumbResource != null ? this.sizeOf(thumbResource) : null;
         if (thumbSize != null) {
            double targetWidth = (double)this.getThumbnailWidth();
            // Scales the thumbnail rendition to the target width: 300 x 400 at 150 dp gives ratio
            // 0.5 and a height of 200 dp.
            float ratio = (float)(targetWidth / thumbSize.getWidth());
            double targetHeight = thumbSize.getHeight() * (double)ratio;
            float widthPx = this.dpToPx((int)targetWidth);
            float heightPx = this.dpToPx((int)targetHeight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)widthPx, (int)heightPx);
            ImageView imageView = new ImageView(this.activity);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            // The view is added before its bitmap is ready, so the row keeps its layout while
            // loading.
            container.addView(imageView);
            String key = thumbResource.getSource();
            Bitmap cached = (Bitmap)this.bitmapCache.get(key);
            if (cached == null) {
               this.loadThumbnail(imageView, key);
            } else {
               imageView.setImageBitmap(cached);
            }
         }
      }

   }

   /**
    * SERIAL_EXECUTOR decodes one thumbnail at a time. The bitmap is stored in the cache on the
    * background thread, and an OutOfMemoryError yields null, which leaves the image empty.
    */
   private void loadThumbnail(final ImageView imageView, final String path) {
      (new AsyncTask() {
         protected Bitmap decodeBitmap(Void... params) {
            try {
               Bitmap bitmap = BitmapFactory.decodeFile(path);
               ThumbnailAdapter.this.bitmapCache.storeBitmap(path, bitmap);
               return bitmap;
            } catch (OutOfMemoryError e) {
               e.printStackTrace();
               return null;
            }
         }

         protected void showBitmap(Bitmap bitmap) {
            // A null parent means the view was removed, e.g. by removeAllViews when its row was
            // reused, so the result is not shown there.
            if (imageView.getParent() != null) {
               imageView.setImageBitmap(bitmap);
               if (bitmap != null) {
                  AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                  fadeIn.setDuration(200L);
                  fadeIn.setFillAfter(true);
                  imageView.startAnimation(fadeIn);
               }
            }
         }

         // The AsyncTask hooks delegate to the typed helpers above.
         @Override
         protected Object doInBackground(Object[] params) {
            return decodeBitmap((Void[]) params);
         }

         @Override
         protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
         }
      }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
   }

   public int getCount() {
      return this.items.size();
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   public long getItemId(int position) {
      // The id is derived from the page data's hashCode.
      return (long)((ContentStackData)this.items.get(position)).hashCode();
   }

   public View getView(int position, View convertView, ViewGroup container) {
      ViewHolder holder = this.getHolder(convertView, container);
      ContentStackData pageData = (ContentStackData)this.items.get(position);
      List assets = pageData.getAssets();
      if (holder.container != null) {
         holder.container.removeAllViews();
         LinearLayout.LayoutParams containerParams = this.createLayoutParams(pageData);
         holder.container.setLayoutParams(containerParams);
         // The return value becomes the row's vertical scroll, e.g. 400 with a gap of 32 scrolls
         // to 400 − 10 = 390.
         float thumbHeight = this.addPageThumbnails(pageData, assets, holder.container);
         int scrollOffset = (int)(thumbHeight - this.gap / 3);
         holder.root.scrollTo(0, scrollOffset);
      } else {
         // Without an inner container the images go straight into the row, with no sizing or
         // scroll.
         this.addPageThumbnails(pageData, assets, holder.root);
      }

      return holder.root;
   }

   // Returns the page's position scaled by the thumbnail/content height ratio
   public float addPageThumbnails(ContentStackData pageData, List assets, LinearLayout container) {
      float thumbnailHeight = 0.0F;
      // The ratio comes from the first bundle only; e.g. position 1000 with ratio 0.2 gives 200,
      // and position 0 keeps 0.
      if (assets != null && assets.size() > 0) {
         float ratio = this.getAspectRatio((AssetBundle)assets.get(0));
         if (pageData.getPosition() != 0) {
            thumbnailHeight = (float)pageData.getPosition() * ratio;
         }

         Iterator iterator = assets.iterator();

         while(iterator.hasNext()) {
            AssetBundle asset = (AssetBundle)iterator.next();
            this.addThumbnail(asset, container);
         }
      }

      return thumbnailHeight;
   }

   /**
    * root is the reusable row; container is its inner thumbnail layout, when the row has one.
    */
   private static class ViewHolder {
      LinearLayout root;
      LinearLayout container;
   }
}
