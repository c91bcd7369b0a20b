/*
 * Wraps one purchase record held as JSON and derives values from it on each call instead of
 * caching them. The product object becomes a Product, whose duration in days, combined with the
 * parsed purchase date, drives isActive and getTimeMillis. The consumptions object supplies the
 * ids of the issues consumed. Identity comes from getKey, which joins the product id and the date
 * string; equals and hashCode both use it, while compareTo orders transactions by date. Parceling
 * passes a single string, which the Parcel constructor hands to setData.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.telemetry.StringUtils;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.PPJsonDataObject;

import app.catalog.Product;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedTransaction extends PPJsonDataObject implements Parcelable, Comparable<PurchasedTransaction> {

    public PurchasedTransaction() {
    }

    /**
     * Returns an empty JSONObject, never null, when the key is missing, holds the text "null" or
     * cannot be parsed, so getIssueIds can call has on it directly.
     */
    private JSONObject getConsumptions() {

        JSONObject consumptions = new JSONObject();

        final Object object = this.getObjectForKey("consumptions");

        if (object != null && !StringUtils.areEqual("null", object.toString())) {
            try {
                consumptions = new JSONObject(object.toString());
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        return consumptions;
    }

    /**
     * Returns the JSON product for this transaction.
     */
    private JSONObject getProduct() {
        // A missing product, or one whose text is "null", gives null; any other value is cast to
        // JSONObject.
        Object object = this.getObjectForKey("product");
        return ((object != null) && !StringUtils.areEqual("null", object.toString())) ? (JSONObject) object : null;
    }

    private void readFromParcel(Parcel in) {
        this.setData(in.readString());
    }
    /**
     * Two transactions are equal when their keys match, and all other data is ignored. hashCode
     * uses the same key, so the two stay consistent in hash-based collections.
     */
    @Override
    public boolean equals(Object object) {
        boolean isEqual;

        if (object == this) {
            isEqual = true;
        } else if ((object == null) || (object.getClass() != this.getClass())) {
            isEqual = false;
        } else {
            final PurchasedTransaction transaction = (PurchasedTransaction) object;
            isEqual = StringUtils.areEqual(this.getKey(), transaction.getKey());
        }

        return isEqual;
    }
    @Override
    public int compareTo(final PurchasedTransaction another) {
        return this.getDate().compareTo(another.getDate());
    }
    public Date getDate() {
        // A date value that is not a String, or text that does not match this pattern, is printed
        // and yields null.
        final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            final String stringDate = (String) this.getObjectForKey("date");
            date = formatter.parse(stringDate);
        } catch (final ClassCastException e) {
            e.printStackTrace();
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getDateString() {
        return getStringForKey("date");
    }

    @Override
    public int hashCode() {
        return this.getKey().hashCode();
    }
    public long getTimeMillis() {

        final Product product = getProductInfo();
        return FileUtils.daysSince(getDate(), product.getDurationInDays());

    }

    /**
     * Reads the issues array of the consumptions object and converts each entry with optString;
     * with no issues key the list is empty.
     */
    public List getIssueIds(){

        final List issueIds = new ArrayList();
        final JSONObject consumptions = this.getConsumptions();

        if (consumptions.has("issues")) {
            JSONArray issuesArray = consumptions.optJSONArray("issues");
            for (int index = 0; index < issuesArray.length(); index++) {
                issueIds.add(issuesArray.optString(index));
            }
        }

        return issueIds;
    }

    public Product getProductInfo(){
        final Product productInfo;
        final JSONObject product = getProduct();
        if (product != null) {
            productInfo = new Product().setData(product.toString());
        } else {
            productInfo = null;
        }

        return productInfo;
    }

    public String getStoreTransactionId() {
        return getStringForKey("storeTransactionId");
    }

    public String getReason() {
        return getStringForKey("reason");
    }
    // Not persistent.
    public String getKey() {
        // Example: product id P and date string D give "P.D". The key is rebuilt from the current
        // data on each call.
        return this.getProductInfo().getProductId() + "." + this.getDateString();
    }
    /**
     * Unlike in IssueVariant, tags are read here as a string and parsed into a JSONArray. An empty
     * or unparseable string gives null, and each element is cast to Integer.
     */
    public int[] getTags() {

        int[] result = null;
        final String tagsString = getStringForKey("tags");
        if (!StringUtils.isEmpty(tagsString)) {
            try {
                final JSONArray tagsArray = new JSONArray(tagsString);
                int length = tagsArray.length();
                result = new int[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (Integer) tagsArray.get(i);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isActive() {
        final Product productInfo = getProductInfo();
        // The parsed date and the product's duration in days go to FileUtils.isDateReached, which
        // decides the result.
        return FileUtils.isDateReached(this.getDate(), productInfo.getDurationInDays());
    }

    @Override
    public PurchasedTransaction setData(final String data) {
        return (PurchasedTransaction) super.setData(data);
    }

    public static final Parcelable.Creator<PurchasedTransaction> CREATOR = new Parcelable.Creator<PurchasedTransaction>() {
        public PurchasedTransaction createFromParcel(Parcel in) {
            return new PurchasedTransaction(in);
        }

        public PurchasedTransaction[] newArray(int size) {
            return new PurchasedTransaction[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads this one string back and passes it to setData.
        dest.writeString(this.toString());
    }

    public PurchasedTransaction(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
