/*
 * Produces bitmaps for folio content at a requested size. Raster files are decoded with
 * BitmapFactory, and other content types go to the shared PdfCache. fetchBitmap tries the cache
 * first and decodes again only when nothing was found, the cached bitmap was recycled, or its size
 * is not exactly the target; new results are stored back into FolioResources. Full and region
 * decodes both run inside a BitmapRetryLoader decoder callback that receives a quality value.
 * Every public method is synchronized on the loader, so one instance decodes only one image at a
 * time.
 */
package com.ralsavia.folioreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;

import app.ralsavia.PPApplication;
import com.ralsavia.reader.util.BitmapRetryLoader;
import com.ralsavia.reader.util.Dimensions;
import app.dradavo.PdfCache;
import app.ui.FolioResources;

import java.io.File;
import java.io.IOException;

public class BitmapLoader {
	/**
	 * Resolved once at construction from the application context; non-raster cache file names are
	 * built under this directory.
	 */
	final String cacheDir = ((Context)PPApplication.requireAppInstance()).getCacheDir().getAbsolutePath();
	private final FolioResources cache;
	private final PdfCache renderer;
	
	public BitmapLoader(FolioResources cache) {
		this.cache = cache;
		this.renderer = PdfCache.getInstance();
	}
	
	public synchronized Bitmap getBitmap(String source, FolioDocument.ContentType type, int targetWidth, int targetHeight, boolean useCache, boolean highQuality) {
		// decodeMode 0 makes raster decodes fit inside the target while keeping the aspect ratio.
		return fetchBitmap(source, type, new Dimensions(targetWidth, targetHeight), useCache, highQuality, 0);
	}
	
	public synchronized Bitmap fetchBitmap(String source, FolioDocument.ContentType type, Dimensions targetSize, boolean useCache, boolean highQuality, int decodeMode) {
		// highQuality gives a minQuality of 3, otherwise 1; calcSampleSize multiplies the raster
		// sample size by it, and it is the starting value handed to BitmapRetryLoader.
		int minQuality = (highQuality?3:1);
		
		Bitmap img = loadFromCache(source, type, targetSize, minQuality);
		
		// sizeDiffers needs an exact width and height match, so a cached bitmap that is off by one
		// pixel triggers a full decode and replaces the cache entry.
		if(img == null || img.isRecycled() || sizeDiffers(targetSize, new Dimensions(img.getWidth(), img.getHeight()))) {
			img = decodeBitmap(source, type, targetSize, useCache, minQuality, decodeMode);
			// storeToCache ignores null, so a failed decode leaves the cache as it was and the
			// null is returned.
			storeToCache(source, img);
		}
		
		return img;
	}
	
	/**
	 * boundingBox is given in targetSize coordinates; only that part of the content is decoded,
	 * and the result is sized to the box.
	 */
	public synchronized Bitmap getRegionBitmap(final String source, final FolioDocument.ContentType type, final Dimensions targetSize, final Rect boundingBox, final boolean animate) {
		int qualitySteps = 1;
		// Sample size comes from the file bounds with a quality of 1; that inSampleSize is also
		// the starting value for the retry loader.
		final BitmapFactory.Options baseOptions = createOptions(source, targetSize, qualitySteps);
		BitmapRetryLoader.BitmapDecoder decoder = new BitmapRetryLoader.BitmapDecoder() {
			@Override
			public Bitmap decode(int currentQuality) {
				Bitmap result = null;
				try {
					if (type == FolioDocument.ContentType.RASTER) {
						// The quality passed in by the retry loader overwrites the sample size
						// computed in createOptions for each attempt.
						baseOptions.inSampleSize = currentQuality;
						Bitmap img = decodeRegion2(source, targetSize, boundingBox, baseOptions);
						// The decoded region is stretched, without filtering, to the box's exact
						// pixel size, whatever sample size was used.
						if(img != null) 
							result = Bitmap.createScaledBitmap(img, boundingBox.width(), boundingBox.height(), false);
					} else {
						result = PdfCache.getInstance().decodeRegionWithScale(source, targetSize, boundingBox, animate);
					}
				} catch (IOException iaex) {
					iaex.printStackTrace();
				}
				return result;
			}
		};
		
		BitmapRetryLoader loader = new BitmapRetryLoader(decoder, baseOptions.inSampleSize);
		return  loader.loadInitial();
	}
	
	public synchronized Bitmap decodeBitmap(final String source, final FolioDocument.ContentType type, final Dimensions targetSize, final boolean useCache, final int minQuality, final int decodeMode) {
		BitmapRetryLoader.BitmapDecoder decoder = new BitmapRetryLoader.BitmapDecoder() {
			@Override
			public Bitmap decode(int currentQuality) {
				Bitmap img;
				if (type == FolioDocument.ContentType.RASTER) {
					// Anything after '#' is dropped, so "page.jpg#2" decodes the file "page.jpg".
					String filename = source.split("#")[0];
					img = decodeScaledFile(filename, targetSize, currentQuality, decodeMode);
				} else {
					img = PdfCache.getInstance().decodeRegion(source, targetSize.getRenderSize(), useCache);
				}
				if(img != null) {
					// Both paths go through scaleToLimit, which only shrinks bitmaps wider or
					// taller than 2048 pixels.
					img = scaleToLimit(targetSize, img);
				}
				return img;
			}
		};
		
		BitmapRetryLoader loader =new BitmapRetryLoader(decoder, minQuality);
		return loader.loadInitial();
	}

	/**
	 * Example: a 2000x1000 image for a 500x400 target gives heightRatio round(2.5)=3 and
	 * widthRatio 4; the smaller value, 3, is taken. An image already within the target keeps 1
	 * before the multiplier is applied.
	 */
	private int calcSampleSize(BitmapFactory.Options options, Dimensions size, int minQuality) {
		final int mH = size.getHeight();
		final int mW = size.getWidth();
		final int h = options.outHeight;
		final int w = options.outWidth;
		int sampleSize = 1;
		if (h > mH || w > mW) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) h / (float) mH);
			final int widthRatio = Math.round((float) w / (float) mW);
			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// With minQuality 3 the sample size of 3 above becomes 9, so the decode reads one pixel in
		// every 9 per side.
		sampleSize *= minQuality;
		return sampleSize;
	}
	
	/**
	 * transientW and transientH are the file's full pixel size, because createOptions leaves the
	 * bounds from decodeBounds in outWidth and outHeight.
	 */
	private Bitmap decodeScaledFile(String source, Dimensions targetSize, int minQuality, int decodeMode) {
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();
		BitmapFactory.Options options = createOptions(source, targetSize, minQuality);
		int transientW = options.outWidth;
		int transientH = options.outHeight;
		
		Bitmap img;
		switch (decodeMode) {
		case 0:
			// Mode 0 fits the image inside the target: a 1000x500 image for a 400x400 target uses
			// min(0.4, 0.8)=0.4 and ends at 400x200.
			float scaleFactorW = (float)targetWidth/(float)transientW;
			float scaleFactorH = (float)targetHeight/(float)transientH;
			float scaleFactor = Math.min(scaleFactorW, scaleFactorH);
			int scaledWidth = (int)(scaleFactor * (float)transientW);
			int scaledHeight = (int)(scaleFactor * (float)transientH);
			img = BitmapFactory.decodeFile(source, options);
			targetWidth = scaledWidth;
			targetHeight = scaledHeight;
			break;
		case 1:
			// Mode 1 keeps the top of the image at full target width. For a 1000x2000 image and a
			// 500x400 target, regionHeight is 1000, and decodeRegion2 maps the 500x400 box to
			// source pixels 0,0 to 1000,800.
			int regionHeight = (int)(((float)targetWidth/(float)transientW) * (float)transientH);

			try {
				img = decodeRegion2(source, new Dimensions(targetWidth, regionHeight), new Rect(0, 0, targetWidth, targetHeight), options);
			} catch (IOException ex) {
				ex.printStackTrace();
				img = null;
			}
			break;
		default:
			// Any other mode decodes the whole file and the final scale stretches it to the target
			// without keeping the aspect ratio.
			img = BitmapFactory.decodeFile(source, options);
		}
		if(img != null) {
			// All modes end with a filtered scale to targetWidth x targetHeight, which mode 0 has
			// already replaced with its aspect-preserving size.
			img = Bitmap.createScaledBitmap(img, targetWidth, targetHeight, true);
		}
		return img;
	}

	private Bitmap decodeRegion2(String source, Dimensions targetSize, Rect boundingBox, BitmapFactory.Options options) throws IOException {
		BitmapRegionDecoder reader = null;
		// Only the width ratio is used, so the box is mapped on the assumption that targetSize has
		// the same aspect ratio as the file.
		float scaleFactor = options.outWidth / (float) targetSize.getWidth();
		boundingBox = new Rect(
				(int)(boundingBox.left * scaleFactor), 
				(int)(boundingBox.top * scaleFactor), 
				(int)(boundingBox.right * scaleFactor), 
				(int)(boundingBox.bottom * scaleFactor));
		reader = BitmapRegionDecoder.newInstance(source, false);
		return reader.decodeRegion(boundingBox, options);
	}
	
	private BitmapFactory.Options decodeBounds(String source) {
		// First get only the sizes
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source, options);
		
		return options;
	}
	private Bitmap loadFromCache(String source, FolioDocument.ContentType type, Dimensions targetSize, int minQuality) {
		Bitmap img = null;
		if(type == FolioDocument.ContentType.RASTER) {
			img = cache.fetchBitmap(source);
		} else {
			// Non-raster entries are keyed by source.hashCode() in the app cache directory, and
			// whether a decode is tried depends only on whether that file exists.
			String filename = cacheDir + "/" + source.hashCode() + ".png";
			File cacheFile = new File(filename);
			if(cacheFile.exists()) {
				BitmapFactory.Options options = createOptions(source, targetSize, minQuality);
				img = BitmapFactory.decodeFile(source, options);
			}
		}
		return img;
	}
	
	private boolean sizeDiffers(Dimensions theoreticalSize, Dimensions actualSize) {
		int differenceX = theoreticalSize.getWidth() - actualSize.getWidth();
		int differenceY = theoreticalSize.getHeight() - actualSize.getHeight();
		boolean correctSize = differenceX == 0 && differenceY == 0;
		return !correctSize;
	}
	
	private BitmapFactory.Options createOptions(String source, Dimensions targetSize, int minQuality) {
		// Every raster decode path goes through here, so the bounds read, the sample size and the
		// decode flags stay the same across the cache, full and region decodes.
		BitmapFactory.Options options = decodeBounds(source);
		options.inSampleSize = calcSampleSize(options, targetSize, minQuality);
		// Now decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		
		return options;
	}

	private void storeToCache(String source, Bitmap img) {
		if(img != null) {
		cache.storeBitmap(source, img);
		}
	}
	
	/**
	 * Only bitmaps wider or taller than 2048 are rescaled, and only for a positive target.
	 * Example: a 3000x1500 bitmap for a 4000x2000 target limits the target to 2048x2000; scale
	 * min(1.33, 0.683) gives about 2048x1024. Smaller bitmaps are returned unchanged, even if they
	 * are larger than the target.
	 */
	private Bitmap scaleToLimit(Dimensions targetSize, Bitmap img) {
		if(targetSize != null && img != null) {
			int targetWidth = targetSize.getWidth();
			int targetHeight = targetSize.getHeight();
			int imgWidth = img.getWidth();
			int imgHeight = img.getHeight();
			int maxLimit = 2048;
			if (targetWidth > 0 && targetHeight > 0) {
				if(imgWidth > maxLimit || imgHeight > maxLimit) {
					
					int limitedHeight = targetHeight>maxLimit?maxLimit:targetHeight;
					int limitedWidth = targetWidth>maxLimit?maxLimit:targetWidth;
					float scaleY = limitedHeight / (imgHeight / 1f);
					float scaleX = limitedWidth / (imgWidth / 1f);
					float scale = Math.min(scaleY, scaleX);
					
					final Matrix matrix = new Matrix();
					
					matrix.postScale(scale, scale);
					
					img = Bitmap.createBitmap(img, 0, 0, imgWidth, imgHeight, matrix, true);
				}
			}
		}
		return img;
	}
}
