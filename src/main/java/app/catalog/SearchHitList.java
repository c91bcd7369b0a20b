/*
 * Parses a search response's "hits" array, not "items", into SearchHit objects.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHitList extends PPJsonDataObject {

    private List hits;

    public SearchHitList() {
        this(new ArrayList());
    }

    private SearchHitList(ArrayList hits) {
        this.hits = hits;
    }


    public List getHits() {
        return hits;
    }

    @Override
    public SearchHitList setData(String data) {
        try {
            JSONObject jsonList = new JSONObject(data);
            JSONArray items = jsonList.getJSONArray("hits");
            // Hits are appended to the existing list, so repeated setData calls accumulate them.
            // On a parse error the hits read so far are kept, and the superclass still stores the
            // raw data.
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String jsonString = jsonObject.toString();
                SearchHit hit = new SearchHit().setData(jsonString);
                hits.add(hit);
            }

        } catch (JSONException e) {
            Logger.error("Error parsing the Purchased Transaction list");
        }
        return (SearchHitList) super.setData(data);
    }
}
