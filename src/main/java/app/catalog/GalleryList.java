/*
 * Collects Gallery2 objects parsed from the "items" array of a JSON response. setData appends
 * every parsed gallery to the list and then stores the raw JSON in the base class, so repeated
 * calls accumulate galleries. Equality compares only the gallery lists.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;

public class GalleryList extends PPJsonDataObject {
	/**
	 * getGalleries returns this list by reference, so callers that change it change this object.
	 */
	private List galleries;

	public GalleryList() {
		this(new ArrayList());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if ((obj == null) || (obj.getClass() != getClass())) {
			return false;
		}

		GalleryList in = (GalleryList) obj;

		return galleries.equals(in.galleries);
	}

	public List getGalleries() {
		return galleries;
	}
	
	@Override
	public GalleryList setData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("items");
			int tam = array.length();
			
			// A JSONException stops parsing at the failing entry, but keeps the galleries already
			// added, and the base setData still runs afterwards.
			for(int i = 0 ; i < tam ; i++) {
				String item =  array.getJSONObject(i).toString();
				Gallery2 gal = new Gallery2().setData(item);
				galleries.add(gal);
			}
		} catch (JSONException e) {
			Logger.error("Error parsing the Gallery list");
		}
		
		return (GalleryList)super.setData(json);
	}

	private GalleryList(List galleries) {
		this.galleries = galleries;
	}
	
}
