/*
 * Builds a list of Product objects from a subscription response's "items" array and compares two
 * lists by their contents.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionList extends PPJsonDataObject {

    private List subscriptions;

    public SubscriptionList() {
        this(new ArrayList());
    }

    private SubscriptionList(List subscriptions) {
        this.subscriptions = subscriptions;
    }


    public List getSubscriptions() {
        return subscriptions;
    }

    @Override
    public SubscriptionList setData(String data) {
        try {
            JSONObject jsonList = new JSONObject(data);
            JSONArray items = jsonList.getJSONArray("items");
            // Products are appended, so calling setData twice accumulates them. A parse error is
            // logged and keeps the products already added, and the superclass still stores the raw
            // data.
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String jsonString = jsonObject.toString();
                Product subscription = new Product().setData(jsonString);
                subscriptions.add(subscription);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the Subscription list");
        }
        return (SubscriptionList) super.setData(data);
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object == this) return true;
        if (object == null || object.getClass() != this.getClass()) return false;
        else {
            SubscriptionList subscriptionList = (SubscriptionList) object;
            // Two lists are equal when they hold products that are equal by Product's own equals,
            // in the same order.
            return subscriptions.equals(subscriptionList.subscriptions);
        }
    }
}
