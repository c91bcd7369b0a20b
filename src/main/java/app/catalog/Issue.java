/*
 * Represents one catalog issue parsed from JSON, together with its product, its variants and its
 * downloadable parts. setData stores the JSON first, then builds the Product from "product", then
 * builds the variant list from "variants". Both are cached in fields, so accessors that depend on
 * them return defaults until setData has run. Values that depend on the variant are resolved by an
 * IssueVariantSelector, which each instance builds from the screen metrics and display type; the
 * issue passes it the variants, its for-sale flag and the caller's purchase type and features.
 * IssueList uses hasContent to decide whether to keep an issue.
 */
package app.catalog;

import android.util.DisplayMetrics;

import app.ralsavia.PPApplication.DisplayType;
import app.issue.PurchaseType;
import app.telemetry.StringUtils;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.util.PPJsonDataObject;
import com.ralsavia.reader.util.PPUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.text.NullableText;
import logging.Logger;

public class Issue extends PPJsonDataObject {
	static final String[] FORMATS = {"hpub", "folio", "pdf"};
	/**
	 * Starts out empty, so getVariants and hasAvailableVariant work before setData runs or when
	 * "variants" is not an array. loadVariants replaces the whole list.
	 */
	private ArrayList variants = new ArrayList();
	private Product product;
	private IssueVariantSelector variantResolver;

	public Issue(DisplayMetrics metrics, DisplayType displayType) {
		variantResolver = new IssueVariantSelector(metrics, displayType);
	}

	/**
	 * True only when "assets" is non-empty and its first element is a JSON object; later elements
	 * are not inspected.
	 */
	private boolean hasAssets() {
		final JSONArray assets = getAssetsArray();
		boolean hasAnyValidAsset = false;
		if (assets != null) {
			try {
				hasAnyValidAsset = assets.length() > 0 && assets.get(0) instanceof JSONObject;
			} catch (JSONException e) {
			}
		}
		return hasAnyValidAsset;
	}

	private boolean hasAvailableVariant() {
		boolean retval = false;

		if (variants != null && variants.size() > 0) {
			Iterator ite = variants.iterator();

			while (ite.hasNext()) {
				IssueVariant value = (IssueVariant)ite.next();
				// A variant whose type is "none" does not count as available.
				if (value != null && !"none".equals(value.getType())) {
					retval = true;
					break;
				}
			}
		}

		return retval;
	}

	private void loadProduct() {
		product = parseProduct();
	}

	private void loadVariants() {
		final Object obj = getObjectForKey("variants");
		if (obj instanceof JSONArray) {
			// When "variants" is missing or not an array, the earlier list is kept, which starts
			// out empty.
			variants = variantResolver.parseVariants((JSONArray) obj);
		}
	}

	/**
	 * All three keys are required. A missing one throws JSONException, which getParts logs before
	 * moving on to the next part.
	 */
	private PPPart parsePart(JSONObject assetObj, int initialPage) throws JSONException {
		String url = assetObj.getString("url");
		int pageCount = assetObj.getInt("numberOfPages");
		int sizeInBytes = assetObj.getInt("sizeInBytes");

		return new PPPart(url, initialPage, pageCount, sizeInBytes);
	}

	private JSONArray getAssetsArray() {
		return (JSONArray)getObjectForKey("assets");
	}

	/**
	 * Returns null when "product" is missing or a JSON null. Otherwise a Product is built from the
	 * text of the value.
	 */
	private Product parseProduct() {
		final Object obj = getObjectForKey("product");
		return obj != null && !StringUtils.areEqual("null", obj.toString()) ?
				new Product().setData(obj.toString()) : null;
	}

	public String getUniqueId() {
		return getStringForKey("uniqueId");
	}

	public Issue setData(String json) {
		// The base setData must run first so that loadProduct and loadVariants read the new JSON.
		Issue retVal = (Issue) super.setData(json);

		loadProduct();
		loadVariants();

		return retVal;
	}

	public String getDescription() {
		return getStringForKey("caption");
	}

	/**
	 * Returns -1 when the issue has no product.
	 */
	public int getProductId() {
		return product != null ? product.getProductId() : -1;
	}

	public String getProductTitle() {
		return product != null ? product.getTitle() : "";
	}

	public String getIssueId() {
		return getStringForKey("issueId");
	}

	public String getIssueName() {
		return getStringForKey("issueName");
	}

	public String getMetadataModifiedOn(PurchaseType purchaseType, boolean forDownload, int[] features) {
		return variantResolver.getStringForVariant(purchaseType, forDownload, isNotForSale(),
				"metadataModifiedOn", variants, features, this);
	}

	public String getMetadataUrl() {
		return getStringForKey("metadataUrl");
	}

	public String getMetadataUrlFor(int[] features, boolean forDownload, PurchaseType purchaseType) {
		return variantResolver.getStringForVariant(purchaseType, forDownload, isNotForSale(), "metadataUrl",
				variants, features, this);
	}

	/**
	 * Builds parts with cumulative starting pages: parts of 10, 4 and 6 pages start at pages 0, 10
	 * and 14. A part that fails to parse is logged, left out and adds 0 pages, so the next part
	 * starts at the offset the failed part would have used.
	 */
	public List getParts() {
		List retVal = new ArrayList();

		JSONArray assets = getAssetsArray();
		if (assets != null) {
			int pageOffset = 0;
			for (int i = 0; i < assets.length(); i++) {
				int pageCount = 0;
				try {
					JSONObject assetObj = assets.getJSONObject(i);
					PPPart part = parsePart(assetObj, pageOffset);
					pageCount = part.getPageCount();
					retVal.add(part);
				} catch (JSONException e) {
					Logger.warn("Exception trying to parse the issue part " + i + " of " + getIssueId() + ": "
							+ e.getMessage());
				}
				// This sits outside the try block, so the offset also advances, by zero, after a
				// failure.
				pageOffset += pageCount;
			}
		}

		return retVal;
	}

	public String getPublicationId() {
		return getStringForKey("publicationId");
	}

	/**
	 * Returns null for a missing value, JSON null or the text "null". Otherwise the value is cast
	 * to String and parsed by PPUtilities.parseDate.
	 */
	public Date getPublishedOn() {
		final Object data = getObjectForKey("publishedOn");

		if (data == null || data.equals(JSONObject.NULL) || data.equals("null")) {
			return null;
		} else {
			return PPUtilities.parseDate((String) data);
		}
	}

	public String getProductStoreId() {
		return product != null ? product.getStoreProductId() : "";
	}

	/**
	 * Reads "tableOfContents" from the selected variant, or from the issue itself when no variant
	 * is selected, and returns its "galleryUrl". Any failure, such as a value that is not an
	 * object or a missing key, gives "".
	 */
	public String getTableOfContentsUrl(PurchaseType purchaseType, boolean forDownload, int[] features) {
		IssueVariant variant = variantResolver.selectVariant(purchaseType, forDownload, isNotForSale(),
				variants, features);
		PPJsonDataObject src = variant != null ? variant : this;

		Object val = src.getObjectForKey("tableOfContents");
		boolean valFilled = val != null && !StringUtils.areEqual("null", val.toString());
		if (valFilled) {
			try {
				JSONObject toc = (JSONObject) val;
				return toc.getString("galleryUrl");
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * Falls back to the issue's own "thumbnailsUrl" when the variant lookup gives null or an empty
	 * string.
	 */
	public String getThumbnailsUrl(int[] features, boolean forDownload, PurchaseType purchaseType) {
		String retval = variantResolver.getStringForVariant(purchaseType, forDownload, isNotForSale(),
				"thumbnailsUrl", variants, features, this);

		if(NullableText.isNullOrEmpty(retval)) {
			return getStringForKey("thumbnailsUrl");
		} else {
			return retval;
		}
	}

	/**
	 * Selects a variant with PurchaseType.NULL, forDownload set to true and no features, and
	 * returns its preview pages, or null when no variant is selected.
	 */
	public List getVariantParts() {
		IssueVariant variant = variantResolver.selectVariant(PurchaseType.NULL, true,
				isNotForSale(), variants, null);
		return variant != null ? variant.getPreviewPages() : null;
	}

	public ArrayList getVariants() {
		return variants;
	}

	public String getVariantKey(PurchaseType purchaseType, boolean forDownload, int[] features) {
		IssueVariant variant = variantResolver.selectVariant(purchaseType, forDownload, isNotForSale(),
				variants, features);
		return variant != null ? variant.getUploadFilename() : null;
	}

	public int getVariantIndex(PurchaseType purchaseType, boolean forDownload, int[] features) {
		return variantResolver.selectVariantIndex(purchaseType, forDownload, isNotForSale(), variants, features);
	}

	public String getVariantLabel(PurchaseType purchaseType, boolean forDownload, int[] features) {
		return variantResolver.selectVariantValue(purchaseType, forDownload, isNotForSale(), variants, features,
				"none");
	}

	/**
	 * IssueList.setData calls this and drops issues that have neither an available variant nor a
	 * valid asset.
	 */
	boolean hasContent() {
		return hasAvailableVariant() || hasAssets();
	}

	/**
	 * The value is unboxed, so it must be a Boolean: a null value throws NullPointerException, and
	 * a value of another type throws ClassCastException.
	 */
	public boolean isNotForSale() {
		final Object forSale = getObjectForKey("isForSale");
		return !((Boolean)forSale).booleanValue();
	}

	/**
	 * Any exception while reading or comparing "status" gives false.
	 */
	public boolean isPublished() {
		try {
			return getStringForKey("status").equals("published");
		} catch (Exception e) {
			return false;
		}
	}
}
