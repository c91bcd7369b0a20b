/*
 * Wraps a product JSON object that describes a purchasable offer: its type, its Google Play SKU
 * and a "validOn" block with duration, issue count, backward window, covered publications and a
 * best-offer ribbon. isAvailableFor combines these. A recurring product covers an issue when the
 * issue's publication is listed and, for types other than "digital", the issue's publish date
 * falls inside the backward window. "validOn" and "storeProducts" read as null when they are
 * missing or a JSON null, and numeric fields inside them then default to 0.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;
import com.ralsavia.reader.util.PPUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.telemetry.StringUtils;
import debug.Check;
import logging.Logger;

@SuppressWarnings("unchecked")
public class Product extends PPJsonDataObject {
	/**
	 * "digital" products are always valid. Other types are valid when the publish date is no
	 * earlier than now minus backwardDurationInDays: with a 30-day window, an issue published 10
	 * days ago passes and one published 40 days ago fails. An unparseable date fails, and with a
	 * window of 0 only dates from now onwards pass.
	 */
	private boolean isWithinValidity(String publishedOn) {
		boolean isValid = true;
		
		if (!getType().equals("digital")) {
			Calendar date2;
			Date date1 = PPUtilities.parseDate(publishedOn);
			if (date1 != null) {
				date2 = Calendar.getInstance();
				date2.add(Calendar.DAY_OF_MONTH, -getBackwardDurationInDays());				
				isValid = date2.getTimeInMillis() <= date1.getTime();
			} else {
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	
    public Product setData(final String jsonString)
    {
        return (Product)super.setData(jsonString);
    }

	public boolean equals(Object obj) {
		boolean retval = false;
		if (obj == this) {
			retval =  true;
		} else if ((obj == null) || (obj.getClass() != this.getClass())) {
			retval =  false;
		} else {
	    	Product op = (Product)obj;
	    	// Compares products by productId, so two products whose id cannot be read, and so is
	    	// -1, count as equal.
	    	retval =  getProductId() == op.getProductId();
		}
		
		return retval;
	}

	public int getBackwardDurationInDays() {
		JSONObject val = getValidOn();
		return val != null && val.has("backwardDurationInDays") ? 
				val.optInt("backwardDurationInDays") : 0;
	}


	public String getDescription() {
		return getStringForKey("description");
	}


	/**
	 * Builds a new RibbonStyle from validOn.bestOffer on every call. It returns null when the
	 * block or its "bestOffer" entry is missing or is not an object.
	 */
	public RibbonStyle getBestOffer() {		
		RibbonStyle retval = null;
		JSONObject val = getValidOn();
		if (val != null && val.has("bestOffer")) {
			JSONObject optVal = val.optJSONObject("bestOffer");
			if (optVal != null) {
				String json = optVal.toString();
				RibbonStyle type = (RibbonStyle) new RibbonStyle().setData(json);
				retval = type;
			}
		}
		
		return retval;
	}

	
	public int getNumberOfIssues() {
		JSONObject val = getValidOn();
		return val != null && val.has("numberOfIssues") ?
				 val.optInt("numberOfIssues") : 0;
	}

	/**
	 * A null value fails when unboxed and a value of another type fails when cast; both cases are
	 * caught, logged, and return -1.
	 */
	public int getProductId() {
		int retval = -1;
		
		try {
	    	Object val = getObjectForKey("productId");
	    	retval = (Integer)val;
		} catch (Exception e) {
			Logger.warn("Exception parsing the product id: " + e.getMessage());
		}

		return retval;
	}
	/**
	 * Reads storeProducts.googleplay.storeProductId. It returns "" when any level is missing; a
	 * missing "storeProductId" throws JSONException, which is caught.
	 */
	public String getGooglePlayProductId() {
		final String GOOGLE_PLAY = "googleplay";

		String retval = "";
		JSONObject val = getStoreProducts();
		if (val != null && val.has(GOOGLE_PLAY)) {
			JSONObject googlePlay = val.optJSONObject(GOOGLE_PLAY);
			if (googlePlay != null) {
				try {
					retval = googlePlay.getString("storeProductId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return retval;
    }
    
    /**
     * The SKU may carry an offer code after a '#', and only the first '#' splits it. For "a#b#c"
     * this method returns "a" and getStoreOfferCode returns "b#c"; without a '#', the whole SKU
     * comes back here and the offer code is "".
     */
    public String getStoreProductId() {
    	String sku = getGooglePlayProductId();
    	String finalSku;
    	if (sku.contains("#")) {
    		finalSku = sku.substring(0, sku.indexOf("#"));
    	} else {
    		finalSku = sku;
    	}

    	return finalSku;
    }
    public String getStoreOfferCode() {
    	String sku = getGooglePlayProductId();
    	String finalSku;
    	if (sku.contains("#")) {
    		finalSku = sku.substring(sku.indexOf("#") + 1);
    	} else {
    		finalSku = "";
    	}

    	return finalSku;
    }
	/**
	 * Passes "" as the default to the two-argument getStringForKey.
	 */
	public String getTitle() {
		return getStringForKey("title", "");
	}
	
	public String getType() {
		String retval = getStringForKey("type");

    	// The known types are these five. If the type is null, the equals call throws
    	// NullPointerException before the check runs.
    	Check.assertTrue(retval.equals("singleissue")
    		||
    		retval.equals("digital")
    		|| 
    		retval.equals("subscription")
    		||
    		retval.equals("consumable")
    		||
    		retval.equals("civil"));
		return retval;
	}
	
	public int getDurationInDays() {
		JSONObject val = getValidOn();

		return val != null && val.has("durationInDays") ? val.optInt("durationInDays") : 0;
	}
    
	/**
	 * Collects the string entries of validOn.publications. A non-string entry throws
	 * ClassCastException, which is caught, printed and skipped, so later entries are still read.
	 */
	public List getPublications() {
		List retval = new ArrayList();
	
		JSONObject val = getValidOn();
		
		if (val != null && val.has("publications")) {
			JSONArray publications = val.optJSONArray("publications");
			if (publications != null) {
				for (int i = 0; i < publications.length(); i++) {
					String publicationName;
					try {
						publicationName = (String)publications.get(i);
						retval.add(publicationName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return retval;
	}
	
	public boolean isBestOfferEnabled() {
		RibbonStyle bestOffer = getBestOffer();
		
		return bestOffer != null && bestOffer.isEnabled();
	}
	
	/**
	 * Among the five known types, only "singleissue" is not recurring. This method may call
	 * getType, with its check, up to four times.
	 */
	public boolean isRecurring() {
		return getType().equals("subscription")
				|| getType().equals("digital")
				|| getType().equals("consumable")
				|| getType().equals("civil");
	}

	/**
	 * Both arguments must be non-null. The conditions are tested in order, so the publish date is
	 * parsed only for recurring products whose publication list matches.
	 */
	public boolean isAvailableFor(String publishedOn, String publicationId)
    {
        return publishedOn != null && publicationId != null && (isRecurring() &&
			containsPublication(publicationId)) && isWithinValidity(publishedOn);

    }

	/**
	 * Rebuilds the publication list on every call and matches case-sensitively.
	 */
	private boolean containsPublication(String publicationId) {
		return getPublications().contains(publicationId);
	}
    /**
     * If "storeProducts" is present but is not a JSON object, the cast throws ClassCastException.
     */
    private JSONObject getStoreProducts() {
		final Object storeProducts = getObjectForKey("storeProducts");
		boolean isValid = storeProducts != null && !StringUtils.areEqual("null", storeProducts.toString());
		return isValid ? (JSONObject) storeProducts : null;
	}

	/**
	 * As with storeProducts, a present value that is not a JSON object makes this cast throw
	 * ClassCastException.
	 */
	private JSONObject getValidOn() {
		Object validOn = getObjectForKey("validOn");
		return validOn != null && !StringUtils.areEqual("null", validOn.toString()) ?
				(JSONObject) validOn : null;
	}

}
