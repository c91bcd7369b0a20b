/*
 * Loads PNG images as drawables, first from an assets folder under the app's home folder and then
 * from the packaged assets, optionally scaled to a density-adjusted height and tinted. Every
 * loader ends in decodeScaled, which decodes the stream, scales it when a positive height is asked
 * for and recycles the original. decodeTinted then applies the color unless it is the no-tint
 * value 0x7FFFFFFF. Missing files and undecodable images give null rather than an exception.
 */
package app.images;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    private final Resources resources;
    private AssetManager assets;

    public BitmapLoader(Resources resources, AssetManager assets) {
        this.resources = resources;
        this.assets = assets;
    }

    private BitmapDrawable decodeTinted(InputStream inputStream, int targetHeight, int color) {
        BitmapDrawable drawable = decodeScaled(inputStream, targetHeight);
        
        // 0x7FFFFFFF is the value loadImage and loadFile pass for no tint. Any other color, 0
        // included, is applied with SRC_IN, so it fills the image's alpha shape.
        if ((color != 0x7FFFFFFF) && (drawable != null)) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        
        return drawable;
    }

    /**
     * Converts a dp height to pixels as density divided by 160/dimension. At 320 dpi a dimension
     * of 50 gives 160/50 = 3.2 and 320/3.2 = 100. A dimension of 0 divides to float infinity and
     * yields 0.
     */
    private int scaleDimension(int density, int dimension) {
        final float defaultDensity = 160.0F;
        float densityFactor = defaultDensity / dimension;
        return (int) (density / densityFactor);
    }

    private BitmapDrawable decodeScaled(InputStream inputStream, int targetHeight) {
        BitmapDrawable decodedDrawable = new BitmapDrawable(resources, inputStream);
        Bitmap decodedBitmap = decodedDrawable.getBitmap();
        
        if (decodedBitmap != null) {
            // set final image (scaled) dimension
            int scaledHeight = scaleDimension(resources.getDisplayMetrics().densityDpi, targetHeight);
            // Keeps the aspect ratio in integer math, multiplying first: a 200x400 bitmap at
            // height 100 gets 200*100/400 = 50.
            int targetWidth = decodedBitmap.getWidth() * scaledHeight / decodedBitmap.getHeight();
            
            // scale if needed
            Bitmap scaledBitmap;
            // Zero or negative targets keep the decoded size.
            if (targetHeight > 0) {
                scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, targetWidth, scaledHeight, true);
            } else {
                scaledBitmap = decodedBitmap;
            }
            
            // cleanup orig bitmap
            if (scaledBitmap != decodedBitmap) {
                decodedBitmap.recycle();
            }
            
            // get new drawable
            decodedDrawable = new BitmapDrawable(resources, scaledBitmap);
        } else {
            decodedDrawable = null;
        }
        
        return decodedDrawable;
    }

    public BitmapDrawable loadImage(String uniqueId, int targetHeight) {
        return loadImageTinted(uniqueId, targetHeight, 0x7FFFFFFF);
    }

    /**
     * A home-folder copy takes precedence over the packaged asset with the same id.
     */
    public BitmapDrawable loadImageTinted(String uniqueId, int targetHeight, final int color) {
        // try to load from home folder
        BitmapDrawable drawable = loadFileTinted(FileUtils.getHomeFolderPath() +"/assets/" + uniqueId + ".png", targetHeight, color);
        
        if (drawable == null) {
            // try to load from assets folder
            drawable = loadAssetTinted(uniqueId, targetHeight, color);
        }
        
        return drawable;
    }

    public BitmapDrawable loadAssetTinted(String uniqueId, int targetHeight, final int color) {
        BitmapDrawable drawable = null;
        try {
            InputStream inputStream = assets.open(uniqueId + ".png");
            drawable = decodeTinted(inputStream, targetHeight, color);
        } catch (IOException e) {
        }
        
        return drawable;
    }

    public BitmapDrawable loadFile(String filePath, int targetHeight) {
        return loadFileTinted(filePath, targetHeight, 0x7FFFFFFF);
    }

    public BitmapDrawable loadFileTinted(String filePath, int targetHeight, final int color) {
        BitmapDrawable drawable = null;
        try {
            InputStream inputStream = new FileInputStream(new File(filePath));
            drawable = decodeTinted(inputStream, targetHeight, color);
        } catch (FileNotFoundException e) {
        }
        
        return drawable;
    }
}
