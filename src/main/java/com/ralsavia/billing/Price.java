/*
 * A Parcelable description of one store price. It holds the sku, title, a duration, a period
 * string, a quantity, an optional base Price and a localized price text. formatQuantity and
 * formatDuration turn the quantity and the period into user-facing text from PriceStrings
 * resources, picking singular or plural forms. A Parcel round trip goes through writeToParcel and
 * the protected Parcel constructor via CREATOR.
 */
package com.ralsavia.billing;

import core.PriceStrings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import dates.Period;

import app.telemetry.StringUtils;

public class Price implements Parcelable {
    String sku;
    String title;

    /**
     * -1 is the starting value, both for the no-argument constructor and for the Parcel
     * constructor.
     */
    long duration = -1;
    String period;
    int quantity;
    /**
     * A nested Price, written into the parcel as a Parcelable with the same flags.
     */
    Price basePrice;

    //variable for getLocalizedPrice
    String localizedPrice;

    public Price() {}

    public Price(String sku, String title, long duration, String period, int quantity) {
        this.sku = sku;
        this.title = title;
        this.duration = duration;
        this.period = period;
        this.quantity = quantity;
    }
    public Price getBasePrice() {
        return this.basePrice;
    }
    public int getQuantity() {
        return this.quantity;
    }

    public String getPeriod() {
        return this.period;
    }
    public String getTitle() {
        return this.title;
    }
    public String getLocalizedPrice() {
        return this.localizedPrice;
    }

    /**
     * A quantity of exactly 1 uses the single-item string. Any other value, including 0, fills the
     * format string, so 3 is passed in as Integer 3.
     */
    public String formatQuantity(Context context) {
        String str = "";
        if (this.quantity == 1) {
            return str + context.getString(PriceStrings.QUANTITY_SINGLE);
        }
        return str + String.format(context.getString(PriceStrings.QUANTITY_FORMAT), new Object[]{Integer.valueOf(this.quantity)});
    }

    /**
     * Builds the parts in the order days, months, years, skipping any that are 0 and using the
     * singular resource when a count is exactly 1. For a period of 0 days, 2 months and 1 year,
     * the result is "2 <month plural>, 1 <year singular>". A null or empty period string returns
     * "" without parsing.
     */
    public String formatDuration(Context context) {
        String str = "";
        if (!StringUtils.isEmpty(this.period)) {
            Period period = Period.parse(this.period);
            if (period.getDays() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(period.getDays());
                sb.append(" ");
                sb.append(context.getString((period.getDays() == 1) ? PriceStrings.DAY_SINGULAR : PriceStrings.DAY_PLURAL));
                sb.append(", ");
                str = sb.toString();
            }
            if (period.getMonths() > 0) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(str);
                sb2.append(period.getMonths());
                sb2.append(" ");
                sb2.append(context.getString((period.getMonths() == 1) ? PriceStrings.MONTH_SINGULAR : PriceStrings.MONTH_PLURAL));
                sb2.append(", ");
                str = sb2.toString();
            }
            if (period.getYears() > 0) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(str);
                sb3.append(period.getYears());
                sb3.append(" ");
                sb3.append(context.getString((period.getYears() == 1) ? PriceStrings.YEAR_SINGULAR : PriceStrings.YEAR_PLURAL));
                sb3.append(", ");
                str = sb3.toString();
            }
            // Drop the trailing ", "
            if (!StringUtils.isEmpty(str)) {
                // Each part ends with ", ", so cutting two characters removes only the last
                // separator. The isEmpty guard matters when every count is 0, because substring on
                // "" with end -2 would throw.
                str = str.substring(0, str.length() - 2);
            }
        }
        return str;
    }

    public String getSku() {
        return this.sku;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setBasePrice(Price price) {
        this.basePrice = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPeriod(String str) {
        this.period = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setLocalizedPrice(String str) {
        this.localizedPrice = str;
    }

    public void setSku(String str) {
        this.sku = str;
    }

    public void setDuration(long j) {
        this.duration = j;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The read side in Price(Parcel) must consume the fields in this same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.sku);
        parcel.writeString(this.title);
        parcel.writeParcelable(this.basePrice, i);
    }

    /**
     * Reads back sku and then title, in the order they were written. Duration is set to -1 again
     * here, and every other field keeps its Java default.
     */
    protected Price(Parcel parcel) {
        this.duration = -1;
        this.sku = parcel.readString();
        this.title = parcel.readString();
    }

    /**
     * Android uses this Creator to rebuild Price objects and arrays from a Parcel.
     */
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        public Price createFromParcel(Parcel parcel) {
            return new Price(parcel);
        }

        public Price[] newArray(int i) {
            return new Price[i];
        }
    };
}
