/*
 * Wraps one feed item stored as JSON, where most fields live in a nested "data" object. Every
 * accessor that needs those fields first calls getProductTitle, which returns null when "data" is
 * absent or a JSON null, and then returns null or an empty string itself. Title and abstract go
 * through Html.fromHtml, so callers get plain text rather than markup. Two items are equal when
 * their "itemId" values match, ignoring case. setData is overridden only to narrow the return type
 * so parsing can be chained.
 */
package app.catalog;

import android.net.Uri;
import android.text.Html;

import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PPJsonDataObject;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class Article extends PPJsonDataObject {
	/**
	 * Returns null for a null object or a value rejected by isEmptyOrNullString. Otherwise the
	 * value is parsed as HTML and only its text is kept, so "<b>Hi</b> &amp; bye" becomes "Hi &
	 * bye".
	 */
	private String optHtml(JSONObject data, String key) {
		String retval = null;
		if(data != null) {
			String val = data.optString(key);
			if(!isEmptyOrNullString(val))
				retval = Html.fromHtml(val).toString();
		}
		return retval;
	}
	
	/**
	 * Fetches the nested "data" object that holds the item's fields. A missing value, or one whose
	 * text is "null" (a JSON null), gives null, and every caller in this class checks for that
	 * before reading from it.
	 */
	private JSONObject getProductTitle() {
		Object data = getObjectForKey("data");
		JSONObject returnValue;
		if (data == null || StringUtils.areEqual("null", data.toString())) {
			returnValue = null;
		} else {
			// If "data" is present but is not a JSON object, this cast throws ClassCastException.
			returnValue = (JSONObject)data;
		}
		return returnValue;
	}
	@Override
	public boolean equals(Object obj) {
		boolean retval = false;
		if (obj == this) {
			retval =  true;
		} else if ((obj == null) || (obj.getClass() != this.getClass())) {
			retval =  false;
		} else {
	    	Article in = (Article)obj;
	    	retval =  getId().equalsIgnoreCase(in.getId());
		}
		
		return retval;
	}
	
	/**
	 * True when the data object has a non-empty "url", as worked out by getProductId.
	 */
	public boolean hasUrl() {
		return (getProductId()!=null);
	}
	/**
	 * Returns the "author" field of the data object, or null when it is missing, a JSON null or
	 * empty.
	 */
	public String getIssueId() {
		JSONObject data = getProductTitle();
		String retval = null;
		// isNull is true for both a missing key and a JSON null, so optString is never reached for
		// either case.
		if(data != null && !data.isNull("author")) {
			String raw = data.optString("author");
			if(!StringUtils.isEmpty(raw)) {
				retval = raw;
			}
		}
		return retval;
	}
	
	public String getDescription() {
		return optHtml(getProductTitle(), "abstract");
	}

	public String getId() {
		return getStringForKey("itemId");
	}
	
	public String getIssueName() {
		JSONObject data = getProductTitle();
		String retorno = "";
		if(data != null) {
			String retval = data.optString("content");
			if(!isEmptyOrNullString(retval)) {
				retorno = new String(retval.getBytes(Charset.forName("UTF-8")), Charset.forName("UTF-8"));
			}
		}
		return retorno;
	}
	
	/**
	 * Joins the title and the url as "title - url". It returns null only when both are missing or
	 * empty; if just one is present, the other is still formatted into the string.
	 */
	public String getSummaryLine() {
		String title = getVariantParts();
		Uri url = getProductId();

		String retorno = null;
		if (!isEmptyOrNullString(title) || (url != null && !StringUtils.isEmpty(url.toString()))) {
			retorno = String.format("%s - %s", title, url);
		}
		return retorno;
	}
		
	/**
	 * Returns the raw "date" text from the data object, or null when it is empty or missing.
	 */
	public String getMetadataUrl() {
		String retval = null;
		JSONObject data = getProductTitle();
		if(data != null) {
			String val = data.optString("date");
			if(!isEmptyOrNullString(val))
				retval = val;
		}
		return retval;
	}
	public String getSourceName() {
		return getStringForKey("sourceName");
	}
		
	@Override
	public Article setData(String json) {
		return (Article)super.setData(json);
	}
		
	/**
	 * Parses "imageUrl" into a Uri. Only the exact text "null" is rejected here, so the empty
	 * string that optString gives for an absent key is still parsed.
	 */
	public Uri getParts() {
		JSONObject data = getProductTitle();
		Uri retorno = null;
		if(data != null) {
			String url = data.optString("imageUrl") ;
			if(url != null && !StringUtils.areEqual("null", url)  ) {
				retorno = Uri.parse(url);
			}
				

		}
		return retorno;
	}
	
	public String getVariantParts() {
		return optHtml(getProductTitle(), "title");
	}
		
	/**
	 * Gives the same HTML-stripped "title" as getVariantParts.
	 */
	public String parseProduct() {
		return getVariantParts();
	}
	
	/**
	 * Parses the data object's "url" into a Uri, or returns null when it is empty or missing.
	 */
	public Uri getProductId() {
		JSONObject data = getProductTitle();
		Uri retorno = null;
		if(data != null) {
			String uri = data.optString("url");
			if(!isEmptyOrNullString(uri))
				retorno = Uri.parse(uri);
		}
		return retorno;
	}
		
}
