/*
 * Models one menu entry whose enabled sub-entries are parsed into a tree of MenuItem2 objects each
 * time setData runs, from either a file or a JSON string. Children are built through
 * setData(String), so their own children load recursively.
 */
package app.config2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.PPJsonDataObject;

public class MenuItem2 extends PPJsonDataObject {
	/**
	 * Filled by loadChildren. getChildren hands out this same list, not a copy.
	 */
	private final ArrayList<MenuItem2> children = new ArrayList<>();
	
	private void loadChildren() {
		JSONArray itemsJsonArray = getItemsJsonArray();
		if (itemsJsonArray != null) {
			for (int i = 0; i < itemsJsonArray.length(); i++) {
				try {
					JSONObject child = (JSONObject) itemsJsonArray.get(i);
					// A child without an "isEnabled" boolean throws JSONException and is skipped,
					// and disabled children are left out as well.
					if (child.getBoolean("isEnabled")) {
						final MenuItem2 menuItem = new MenuItem2().setData(child.toString());
						this.children.add(menuItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	public String getIconUrl() {
		return getStringForKey("iconUrl");
	}

	public ArrayList<MenuItem2> getChildren() {
		return this.children;
	}

	public String getTag() {
		return getStringForKey("tag");
	}
	
	public String getTitle() {
		return getStringForKey("title");
	}

	@Override
	public boolean isEnabled() {
		if (hasData()) {
			Object objectForKey = getObjectForKey("isEnabled");
			if (objectForKey != null) {
				// Absent data or a missing key reads as disabled.
				return ((Boolean) objectForKey).booleanValue();
			}
		}
		return false;
	}

	public String getUrl() {
		return getStringForKey("url");
	}
    
    @Override
    public MenuItem2 setData(File f) {
    	MenuItem2 data = (MenuItem2) super.setData(f);
    	this.loadChildren();
    	return data;
    }

	@Override
	public MenuItem2 setData(String jsonString) {
		MenuItem2 data = (MenuItem2) super.setData(jsonString);
		this.loadChildren();
		return data;
	}
}
