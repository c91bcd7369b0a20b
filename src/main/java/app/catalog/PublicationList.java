/*
 * Paged feed whose "items" entries are parsed into Publication objects held in an untyped list.
 * Lookups go by publication id or by position. addAll merges another page into this one, and
 * isUpdated2 compares against a newer fetch, first by equality and then by timestamp.
 */
package app.catalog;

import com.ralsavia.paperlitcore.domain.Publication;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicationList extends PagedFeed {

    /**
     * Must hold only Publication objects, because the getters below cast each element; anything
     * else added through add() makes them throw ClassCastException.
     */
    private ArrayList publications = new ArrayList();

    public ArrayList<String> getPublicationIds() {
        ArrayList<String> ids = new ArrayList<>();
        for(int i=0; i < publications.size(); i++) {
            Publication publication = (Publication) publications.get(i);
            ids.add(publication.getPublicationId());
        }
        return ids;
    }

    public ArrayList getPublications() {
        return publications;
    }

    /**
     * Appends the other page's entries after this page's own, keeping their order.
     */
    public void addAll(PublicationList publications) {
        this.publications.addAll(publications.getPublications());
    }

    public String getFirstPublicationId() {
        String result = "";
        // An empty list gives "" rather than null.
        if (!publications.isEmpty()) {
            Publication pub = (Publication) publications.get(0);
            result = pub.getPublicationId();
        }
        return result;
    }

    public Publication getPublication(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return (Publication) publications.get(index);
    }

    public int size() {
        return this.publications.size();
    }

    /** Appends one entry to the live list. */
    public void add(Object item) {
        this.publications.add(item);
    }

    public Object get(int index) {
        return this.publications.get(index);
    }

    public int indexOfPublicationId(String publicationId) {
        for(Object item : publications) {
            Publication res = (Publication) item;
            // Calls equals on each publication's id, so no stored id may be null; returns the
            // position of the matching entry, or -1 when no id matches.
            if ( res.getPublicationId().equals( publicationId)) {
                return publications.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Equality is checked first, and only equal lists go on to compare timestamps, so either a
     * different list or a different timestamp counts as updated.
     */
    public boolean isUpdated2( PublicationList other) {
        boolean updated = false;

        if (!this.equals(other)){
            updated = true;
            Logger.debug(String.format("PublicationList isUpdated() true, !equals \n %s \n %s", this, other ));
        } else {
            if(!this.getTimestamp().equals(other.getTimestamp())) {
                updated = true;
                Logger.debug(String.format("PublicationList isUpdated() true, !different timestamps. \n This: %s - Other: %s", this.getTimestamp(), other.getTimestamp() ));
            }
        }

        return updated;
    }

    @Override
    public PublicationList setData(String data) {
        // The superclass parses first, so the paging fields are set; entries are then appended
        // rather than replaced, and a parse error keeps those already read.
        super.setData(data);

        //Add the data to the list of Publications
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray items = jsonObj.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String jsonString = jsonObject.toString();
                publications.add(new Publication().setData(jsonString));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
