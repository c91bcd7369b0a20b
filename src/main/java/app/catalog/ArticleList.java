/*
 * Collects Article objects parsed from a feed's "items" array, alongside the paging fields
 * inherited from PagedFeed. setData appends every parsed item to the existing list and then stores
 * the raw JSON in the base class, so calling it twice accumulates items from both calls. append
 * merges another page's items into this list. Equality compares only the item lists.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class ArticleList extends PagedFeed {
	/**
	 * The list is handed out by reference through getItems, so callers that change the returned
	 * list change this object.
	 */
	private List items;

	public ArticleList() {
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

		ArticleList in = (ArticleList) obj;

		return items.equals(in.items);
	}

	public void append(ArticleList in) {
		items.addAll(in.getItems());
	}
	public int getCount() {
		return items.size();
	}
	public List getItems() {
		return items;
	}
	
	@Override
	public ArticleList setData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("items");
			int tam = array.length();
			
			// If a JSONException occurs, the loop stops at the failing entry but keeps the items
			// already added, and the base setData still runs after the catch.
			for(int i = 0 ; i < tam ; i++) {
				String item =  array.getJSONObject(i).toString();
				Article art = new Article().setData(item);
				items.add(art);
			}
		} catch (JSONException e) {
			Logger.error("Error parsing the feed list");
		}
		
		return (ArticleList)super.setData(json);
	}

	private ArticleList(ArrayList items) {
		this.items = items;
	}
	
}
