package core;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: strings that describe a price period and quantity.
 */
public abstract class PriceStrings {
    public static final int QUANTITY_SINGLE = R.string.price_quantity_single;
    public static final int QUANTITY_FORMAT = R.string.price_quantity_format;
    public static final int DAY_SINGULAR = R.string.price_day;
    public static final int DAY_PLURAL = R.string.price_days;
    public static final int MONTH_SINGULAR = R.string.price_month;
    public static final int MONTH_PLURAL = R.string.price_months;
    public static final int YEAR_SINGULAR = R.string.price_year;
    public static final int YEAR_PLURAL = R.string.price_years;
}
