package app.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Reads values from a TypedArray by index. Resource ids and colors that are not set come back
 * as -1, which the views treat as "keep the default". The caller still owns and recycles the array.
 */
public class StyledAttributes {

    private final TypedArray typedArray;

    public StyledAttributes(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public int getResourceId(int index) {
        return typedArray.getResourceId(index, -1);
    }

    public Drawable getDrawable(int index) {
        return typedArray.hasValue(index) ? typedArray.getDrawable(index) : null;
    }

    public int getColor(int index) {
        return typedArray.getColor(index, -1);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }
}
