/*
 * Keeps an ordered list of PurchasedTransaction objects, filled from a JSON object whose items
 * array is parsed entry by entry, from a list given to the constructor, or from a Parcel. setData
 * appends to the existing list rather than replacing it, and addTransactions merges in another
 * list's entries. Only the transactions travel through a Parcel, as a parcelable array; the JSON
 * passed to setData does not.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of purchased transactions.
 */
public class PurchasedTransactionList extends PPJsonDataObject implements Parcelable {

    private List transactions;

    private void readFromParcel(Parcel in){
        // The PurchasedTransaction class loader is needed to rebuild the array elements. Wrapping
        // the result in a new ArrayList gives a list that addTransactions can grow, which the
        // fixed-size list from Arrays.asList could not do.
        Parcelable[] items = in.readParcelableArray(PurchasedTransaction.class.getClassLoader());
        transactions = new ArrayList(Arrays.asList(items));
    }
    @Override
    public boolean equals(Object o) {
        boolean isEqual;
        if (o == this) {
            isEqual = true;
        } else if ((o == null) || (o.getClass() != this.getClass())) {
            isEqual = false;
        } else {
            final PurchasedTransactionList list = (PurchasedTransactionList) o;
            // List equality compares the lists element by element in order, so each pair is
            // matched through PurchasedTransaction.equals, that is, by key.
            isEqual = this.transactions.equals(list.transactions);
        }
        return isEqual;
    }
    public void addTransactions(final PurchasedTransactionList list) {
        this.transactions.addAll(list.transactions);
    }
    public int getCount() {
        return this.transactions.size();
    }

    public List getTransactions() {
        return this.transactions;
    }

    @Override
    public PurchasedTransactionList setData(String data) {
        try {
            final String itemsKey = "items";
            // If parsing fails part way, the items already added stay in the list and the error is
            // only logged. super.setData still runs afterward with the same string.
            final JSONArray items = (new JSONObject(data)).getJSONArray(itemsKey);
            for (int iItems = 0; iItems < items.length(); iItems++) {
                final JSONObject itemJson = items.getJSONObject(iItems);
                final PurchasedTransaction item = (new PurchasedTransaction()).setData(itemJson.toString());
                this.transactions.add(item);
            }
        } catch (JSONException jsonException) {
            Logger.error("Error parsing the Purchased Transaction list");
        }
        return (PurchasedTransactionList) super.setData(data);
    }

    /**
     * {@link android.os.Parcelable} methods
     */

    /**
     * Creator for {@link android.os.Parcelable}
     */
    public static final Parcelable.Creator<PurchasedTransactionList> CREATOR = new Parcelable.Creator<PurchasedTransactionList>() {
        public PurchasedTransactionList createFromParcel(Parcel in) {
            return new PurchasedTransactionList(in);
        }

        public PurchasedTransactionList[] newArray(int size) {
            return new PurchasedTransactionList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeParcelableArray((Parcelable[])this.transactions.toArray(new Parcelable[0]),0);
    }

    public PurchasedTransactionList(){
        this(new ArrayList());
    }

    /**
     * Stores the caller's list itself rather than a copy, so later additions also appear in the
     * caller's list.
     */
    public PurchasedTransactionList(List transactions) {
        this.transactions = transactions;
    }

    public PurchasedTransactionList(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
