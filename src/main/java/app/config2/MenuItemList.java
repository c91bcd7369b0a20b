/*
 * Top-level menu. After setData(String) parses the JSON, loadItems keeps only the enabled entries
 * as MenuItem2 objects, and each of those loads its own children.
 */
package app.config2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.PPJsonDataObject;

public class MenuItemList extends PPJsonDataObject {
    private final ArrayList<MenuItem2> items = new ArrayList<>();

    private void loadItems() {
        JSONArray itemsJsonArray = getItemsJsonArray();
        if (itemsJsonArray != null) {
            for (int i = 0; i < itemsJsonArray.length(); i++) {
                try {
                    JSONObject jSONObject = (JSONObject) itemsJsonArray.get(i);
                    // Entries lacking a boolean "isEnabled" throw JSONException and are logged and
                    // skipped.
                    if (jSONObject.getBoolean("isEnabled")) {
                        this.items.add(new MenuItem2().setData(jSONObject.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<MenuItem2> getItems() {
        return this.items;
    }

    public boolean hasArchiveItem() {
        // Stops at the first item tagged "archive". equals is called on the literal, so items with
        // no tag simply don't match.
        if (this.items.size() > 0) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                if ("archive".equals(((MenuItem2) it.next()).getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public MenuItemList setData(String jsonString) {
        MenuItemList data = (MenuItemList) super.setData(jsonString);
        loadItems();
        return data;
    }
}
