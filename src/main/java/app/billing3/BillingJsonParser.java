/*
 * Fills a BillingData from a billing JSON string. populateBillingData clears the object, parses
 * the top level and sets each field only when its key is present. It passes the three nested
 * objects to helpers, each of which turns an object keyed by id into a raw HashMap from that id to
 * an info object built with its Builder. If the string is not a valid JSON object, the exception
 * is swallowed and the cleared data comes back.
 */
package app.billing3;

import java.util.HashMap;
import java.util.Iterator;

import pagelabel.BilledIssueInfo;
import pagelabel.BillingData;
import pagelabel.ExpiryInfo;
import pagelabel.UnlockedPublicationInfo;

import debug.Check;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Companion di BillingData, contenente tutta la logica per il parsing.
 */
public class BillingJsonParser
{
    private  HashMap parseActiveSubscriptions(JSONObject jObj)
    {
        HashMap result = new HashMap();
        if(jObj != null) {
            Iterator<String> keys = jObj.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // optJSONObject gives null for a value that is not an object; such entries are
                // handed to Check and then skipped here.
                JSONObject jItem = jObj.optJSONObject(key);
                Check.checkNotNull(jItem);
                if(jItem != null){
                    String expirationDate = jItem.optString("expirationDate");
                    ExpiryInfo item = new ExpiryInfo.Builder().setId(key).setExpirationDate(expirationDate).build();
                    result.put(key, item);
                }
            }
        }
        return result;
    }

    private HashMap parseBilledIssues(JSONObject jObj)
    {
        HashMap result = new HashMap();
        if(jObj != null) {
            Iterator<String> keys = jObj.keys();
            while(keys.hasNext()){
                String key = keys.next();
                JSONObject jItem = jObj.optJSONObject(key);
                Check.assertNotNull(jItem, "BilledIssue not should be a null item");
                if(jItem != null) {
                    // optInt yields 0 for a missing or non-numeric reason, so those entries are
                    // dropped along with any reason below 1; {"a":{"reason":2},"b":{}} keeps only
                    // a.
                    int reason = jItem.optInt("reason");
                    if(reason > 0) {
                        BilledIssueInfo item = new BilledIssueInfo.Builder().setId(key).setReason(reason).build();
                        result.put(key, item);
                    }
                }
            }
        }
        return result;
    }

    private HashMap parseUnlockedPublications(JSONObject jObj)
    {
        HashMap result = new HashMap();
        if(jObj != null) {
            Iterator<String> keys = jObj.keys();
            while(keys.hasNext()){
                String key = keys.next();
                jObj.optJSONObject(key);
                // Only the key carries information: each key maps to an info built with no fields
                // set, whatever its value.
                UnlockedPublicationInfo item = new UnlockedPublicationInfo.Builder().build();
                result.put(key, item);
            }
        }
        return result;
    }

    /**
     * Changes and returns the same object that was passed in as data.
     */
    public BillingData populateBillingData(BillingData data, String json)
    {
        // Azzera prima i dati di fatturazione di contenuto.
        data.clear();

        try
        {
            JSONObject jObj = new JSONObject(json);

            // The has() checks leave absent keys at their cleared values; the fallbacks apply only
            // when a key is present but null or unreadable as that type.
            if(jObj.has("refreshedOn"))
                data.setRefreshedOn(jObj.optString("refreshedOn", "01-01-1970 00:00:00"));

            if(jObj.has("isWhitelisted"))
                data.setWhitelisted(jObj.optBoolean("isWhitelisted", false));

            if(jObj.has("hasActiveDigital"))
                data.setHasActiveDigital(jObj.optBoolean("hasActiveDigital", false));

            // optJSONObject returns null for a non-object value, and the helpers turn that into an
            // empty map.
            if(jObj.has("unlockedPublications"))
                data.setUnlockedPublications(parseUnlockedPublications(jObj.optJSONObject("unlockedPublications")));

            if(jObj.has("billedIssues"))
                data.setBilledIssues(parseBilledIssues(jObj.optJSONObject("billedIssues")));

            if(jObj.has("activeSubscriptions"))
                data.setActiveSubscriptions(parseActiveSubscriptions(jObj.optJSONObject("activeSubscriptions")));
        }
        catch(JSONException ex) { }

        return data;
    }
}
