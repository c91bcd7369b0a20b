/*
 * Turns a purchase response's "items" array into a list of SearchResultBase entries, each built
 * with the application's display metrics and display type.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;
import app.ralsavia.PPApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseList extends PPJsonDataObject {

    private List transactions;

    public PurchaseList() {
        this(new ArrayList());
    }

    private PurchaseList(ArrayList transactions) {
        this.transactions = transactions;
    }


    public List getTransactions() {
        return transactions;
    }

    @Override
    public PurchaseList setData(String data) {
        try {
            JSONObject jsonList = new JSONObject(data);
            JSONArray items = jsonList.getJSONArray("items");
            // Entries are appended, so repeated setData calls accumulate them. A parse error is
            // logged and keeps the entries already added, and the superclass still stores the raw
            // data at the end.
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String jsonString = jsonObject.toString();
                // Needs the application instance to be available, because every entry is created
                // with its display metrics.
                SearchResultBase transaction = new SearchResultBase(PPApplication.requireAppInstance().getDisplayMetrics2(), PPApplication.getDisplayType()).setData(jsonString);
                transactions.add(transaction);
            }

        } catch (JSONException e) {
            Logger.error("Error parsing the Purchased Transaction list");
        }
        return (PurchaseList) super.setData(data);
    }
}
