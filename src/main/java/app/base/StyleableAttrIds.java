package app.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: attribute sets read by the custom views, in the
 * index order their readers use.
 */
public abstract class StyleableAttrIds {
    public static final int[] coloredCheckBoxAttrs = R.styleable.PPColoredCheckBox;
    public static final int[] coloredImageViewAttrs = R.styleable.ColoredImageView;
    public static final int[] productTypeAttrs = R.styleable.ProductType;
    public static final int[] priceVisibilityAttrs = R.styleable.PriceVisibility;
    public static final int[] cachedUrlImageView = R.styleable.CachedUrlImageView;
    public static final int[] AutoProductPriceTextView = R.styleable.AutoProductPriceTextView;
}
