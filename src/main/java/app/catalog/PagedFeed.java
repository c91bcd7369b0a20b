/*
 * Base class for feed responses that carry paging information; it exposes the "nextPage" and
 * "timestamp" values as raw strings.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

public abstract class PagedFeed extends PPJsonDataObject {
	public String getNextPage(){
		return getStringForKey("nextPage");
	}
	public String getTimestamp(){
		return getStringForKey("timestamp");
	}
}
