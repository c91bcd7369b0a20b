/*
 * Holds one downloadable asset's fields, which setData copies out of the JSON into typed fields.
 * The getters read only those fields, so they return Java defaults until setData has run. When a
 * numeric key is missing, variant id, index and number fall back to -1, while size, page count and
 * encryption key fall back to 0, following the defaults passed to getIntForKey.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

public class IssueAsset extends PPJsonDataObject {
	public static final String[] ASSET_TYPES = new String[] {"part", "stack",
		"html", "hpub"};
	private int variantId;
	private int assetIndex;
	private String assetType;
	private int assetNumber;
	private int sizeInBytes;
	private String assetName;
	private String assetUrl;
	private int pageCount;
	private String uploadedOn;
	private int encryptionKey;
	
	public int getPageCount() {
		return pageCount;
	}
	public int getSizeInBytes() {
		return sizeInBytes;
	}
	public int getNumber() {
		return assetNumber;
	}
	public String getAssetType() {
		return assetType;
	}
	public String getAssetUrl() {
		return assetUrl;
	}
	public int getEncryptionKey() {
		return encryptionKey;
	}
	@Override
	public IssueAsset setData(String json) {
		// The base setData runs first so that the reads below see the new JSON; the object it
		// returns is passed back to the caller.
		IssueAsset asset = (IssueAsset)super.setData(json);
		variantId = getIntForKey("variantId", -1);
		assetIndex = getIntForKey("assetIndex", -1);
		assetType = getStringForKey("assetType");
		// -1 marks a missing number, which AssetList sorts ahead of numbered assets.
		assetNumber = getIntForKey("assetNumber", -1);
		sizeInBytes = getIntForKey("assetSizeInBytes", 0);
		assetName = getStringForKey("assetName");
		assetUrl = getStringForKey("assetUrl");
		pageCount = getIntForKey("numberOfPages", 0);
		uploadedOn = getStringForKey("uploadedOn");
		encryptionKey = getIntForKey("encryptionKey", 0);
		return asset;
	}
	
}
