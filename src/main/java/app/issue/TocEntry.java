/*
 * Reads one table-of-contents entry's fields from its JSON data; each getter returns
 * getStringForKey for a fixed key, so adding a field means adding one more getter.
 */
package app.issue;

import com.ralsavia.reader.util.PPJsonDataObject;

public class TocEntry extends PPJsonDataObject {

	/**
	 * Returns a description of the entry.
	 */
	public String getDescription() {
		return getStringForKey("description");
	}


	/**
	 * Returns the name of the entry
	 */
	public String getTitle() {
		return getStringForKey("title");
	}

	/**
	 * Returns the URL of the entry
	 */
	public String getUrl() {
		return getStringForKey("url");
	}

	/**
	 * Returns the credits of the entry
	 */
	public String getCredits() {
		return getStringForKey("credits");
	}

	/**
	 * Returns the link of the entry
	 */
	public String getLink() {
		return getStringForKey("link");
	}
}
