/*
 * Builds IssueAsset objects from the stored "items" array each time getAssets is called. Only
 * assets whose hasData is true are kept, and the result is sorted by asset number. Nothing is
 * cached, so every call parses the JSON again.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.ralsavia.reader.util.PPJsonDataObject;

public class AssetList extends PagedFeed {

	/**
	 * Sorts in ascending order of getNumber. Assets with no "assetNumber" hold -1, so they come
	 * before numbered ones.
	 */
	private void sortByNumber(List assets) {
		Collections.sort(assets, new Comparator() {
			private int compareByNumber(IssueAsset a, IssueAsset b) {
				return a.getNumber() - b.getNumber();
			}
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByNumber((IssueAsset)lhs, (IssueAsset)rhs);
			}
			
		});
	}
	
	public List getAssets() {
		JSONArray assets;
		List list = new ArrayList();
		if(hasData()) {
	        try {
				// This cast assumes "items" is a JSON array. If a JSONException stops the loop,
				// the assets parsed so far are still sorted and returned; when hasData is false,
				// the result is an empty list.
				assets = (JSONArray)getObjectForKey("items");
				int tam = assets.length();
				for(int i=0 ; i<tam ; i++) {
					String text = assets.get(i).toString();			
					PPJsonDataObject asset = new IssueAsset().setData(text);
					if(asset.hasData()){
						list.add(asset);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        sortByNumber(list);
		return list;
	}
	@Override
	public AssetList setData(String json) {
		return (AssetList)super.setData(json);
	}
		
}
