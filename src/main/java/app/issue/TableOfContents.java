/*
 * Holds table-of-contents entries parsed from JSON. The object under "post" supplies this object's
 * own data, and each element of its "attachments" array supplies one TocEntry.
 */
package app.issue;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableOfContents extends PPJsonDataObject {

	private List<TocEntry> elements;

	public TableOfContents() {
		this(new ArrayList<>());
	}
	
	private TableOfContents(List<TocEntry> elements) {
		this.elements = elements;		
	}
	
	/**
	 * An attachment that is not a JSON object is skipped with a warning, so the later ones are
	 * still added.
	 */
	private void addElement(JSONArray array, int position) {
		try {
			JSONObject el = array.getJSONObject(position);
			TocEntry entry = (TocEntry) new TocEntry().setData(el.toString());
			this.elements.add(entry);
		} catch (JSONException e) {
			Logger.warn("Failed to add toc element at position " + position);
		}		
	}
	
	private void parseAttachments(JSONObject post) {
		try {
			JSONArray attachments = post.getJSONArray("attachments");
			for (int i = 0; i < attachments.length(); i++) {
				addElement(attachments, i);
			}
		} catch (JSONException e) {
			Logger.error("The table of contents has not valid elements");
		}
	}

	public TocEntry getElement(int index) {
		return elements.get(index);
	}

	public int size() {
		return elements.size();
	}

	/**
	 * On invalid JSON or a missing post, the error is logged and this is returned. Entries are
	 * appended, so repeated calls accumulate them.
	 */
	@Override
	public TableOfContents setData(String data) {
		TableOfContents toc = this;
		try {
			JSONObject json = new JSONObject(data);
			JSONObject post = json.getJSONObject("post");
			toc = (TableOfContents) super.setData(post.toString());
			parseAttachments(post);
		} catch (JSONException e) {
			Logger.error("Not valid TOC data");
		}
		return toc;
	}
}
