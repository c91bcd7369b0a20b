/*
 * Holds favorites in a copy-on-write list with an update counter and reads and writes them as one
 * JSON object under the keys Favorites, Update and UpdatedOn. contains and remove compare entries
 * by getUniqueId. Each toJson call writes the counter plus one and the current time. Reading
 * restores the counter as written, so each load-and-save cycle raises it by one.
 */
package favorites;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// data structure class which contains the list of favorites
// and the information about update of this list internally
// in term of number of added/deleted items
public class FavoritesList extends CopyOnWriteArrayList {

    private int updateCount = 0;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");

    public FavoritesList(int updateCount) {
        super();
        this.updateCount = updateCount;
    }

    public FavoritesList(String serializedFavorites) throws JSONException {
        super();
        JSONObject jsonObject = new JSONObject(serializedFavorites);
        // Both Update and Favorites must be present; a missing key or a non-array Favorites value
        // throws.
        setUpdateCount(jsonObject.getInt(FavoritesConstants.updateTag));
        JSONArray favoritesArray = (JSONArray)jsonObject.get(FavoritesConstants.favoritesTag);
        for (int idx = 0; idx < favoritesArray.length(); idx++){
            // Each entry uses FavoriteIssue's JSON constructor, so one entry without issuePreview
            // aborts the whole load.
            add(new FavoriteIssue((JSONObject)favoritesArray.get(idx)));
        }
    }

    public void setUpdateCount(int updateCount){
        this.updateCount = updateCount;
    }

    @Override
    public boolean contains(Object obj) {
        FavoriteIssue favorite = (FavoriteIssue) obj;

        boolean result = false;
        // Scans every element of a snapshot, even after a match.
        Iterator i = iterator();
        while (i.hasNext()) {
            FavoriteIssue fitem = (FavoriteIssue)i.next();
            if (fitem.getUniqueId().equals(favorite.getUniqueId())) {
                result = true;
            }
        }
        return result;
    }

    public JSONObject toJson(){
        JSONObject result = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            Iterator it = iterator();
            while (it.hasNext()) {
                FavoriteIssue fitem = (FavoriteIssue)it.next();
                jsonArray.put(fitem.toJson());
            }
            result.put(FavoritesConstants.favoritesTag, jsonArray);
            // A list loaded with Update 4 writes Update 5; updateCount itself is unchanged.
            result.put(FavoritesConstants.updateTag, updateCount + 1);
            result.put(FavoritesConstants.updateDateTag, dateFormat.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean remove(Object obj) {
        FavoriteIssue favorite = (FavoriteIssue) obj;

        boolean result = false;
        // The iterator is a snapshot, so removing during the loop is allowed and each entry with
        // the same id is handled.
        Iterator it = iterator();
        while (it.hasNext()) {
            FavoriteIssue fitem = (FavoriteIssue)it.next();
            if (fitem.getUniqueId().equals(favorite.getUniqueId())) {
                // The return value reflects only the last removal, and is false when nothing
                // matched.
                result = super.remove(fitem);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        return null != jsonObject ? jsonObject.toString() : super.toString();
    }
}
