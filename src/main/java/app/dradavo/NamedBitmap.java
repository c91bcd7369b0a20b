package app.dradavo;

import android.graphics.Bitmap;

/**
 * Defines a link between a bitmap and the image file name
 */
public class NamedBitmap {

    private final Bitmap bitmap;

    private final String name;

    public NamedBitmap(final String name, final Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

}
