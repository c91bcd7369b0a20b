/*
 * Represents one archived issue as a database row and converts it to and from a Cursor,
 * ContentValues and a Parcel. The cursor constructor reads columns by name, but only when the
 * cursor has enough columns, and uses defaults for narrower rows; toContentValues writes back
 * under the same column names. Unlocking tag ids are stored as a comma-joined string and preview
 * pages as a JSON array string. When the stored aspect ratio is zero, it is recovered from an RSS
 * feed fetched through IssueCache. Identity for equals and hashCode is built on the publication id
 * and issue id.
 */
package com.ralsavia.reader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import app.host.AppConfiguration;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ParamsReplacer;

import app.cache.download.IssueCache;

import app.catalog.IssueAsset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.telemetry.StringUtils;

public class PPArchivedIssue implements Parcelable {

    private final String publicationId;
    private final String issueId;
    private final String issueName;
    /**
     * metadataUrl is the URL of the metadata sheet for this issue.
     */
    private final String metadataUrl;
    /**
     * An edition string or one of pdf, hpub, folio or html when built from a PPIssue; it defaults
     * to "pdf" for cursors with five or fewer columns.
     */
    private final String issueType;
    private final String dradaVoDate;
    private final String readDate;
    private final String publicationName;
    /**
     * Page width divided by height: 1.4 when the cursor lacks the column, and recomputed from the
     * feed when stored as zero.
     */
    private final float aspectRatio;
    private final String publishedOn;
    private String metadataModifiedOn;
    private String thumbnailsUrl;
    private String tableOfContentsUrl;
    private boolean issuePreview;
    /**
     * JSON array text of page numbers, read back by getPreviewPageList.
     */
    private String previewPages;
    /**
     * String containing a JSON array with all the issue's asset's metadata
     */
    private String assetsJson;
    private int productId;
    private String storeProductId;
    private int uniqueId;
    private String coverUrl;
    /**
     * Stored in the database as the comma-joined unlockingTags column.
     */
    private int[] tagIds;

    /**
     * Treats each column from aspectRatio onward as optional: a column is read only when the
     * cursor has more columns than its required count, and otherwise its default is used. For
     * example, a 10-column cursor reads up to metadataModifiedOn and leaves thumbnailsUrl and each
     * later field at its default. The ids are read before the aspect ratio because a zero ratio
     * starts a feed lookup built from them.
     */
    public PPArchivedIssue(Cursor c, String defaultDate) {
        int columnCount = c.getColumnCount();
        publicationName = getCursorString(c, "publicationName");
        issueName = getCursorString(c, "issueName");
        issueId = getCursorString(c, "issueId");
        publicationId = getCursorString(c, "publicationId");
        aspectRatio = readAspectRatio(columnCount, c);
        dradaVoDate = getColumnOrDefault(c, columnCount, "dradaVoDate", defaultDate, 4);
        issueType = getColumnOrDefault(c, columnCount, "issueType", "pdf", 5);
        metadataUrl = getColumnOrDefault(c, columnCount, "metadataUrl", "", 6);
        publishedOn = getColumnOrDefault(c, columnCount, "publishedOn", "", 7);
        // Stored as an integer, and any non-zero value means preview; cursors with eight or fewer
        // columns give false.
        issuePreview = columnCount > 8 && c.getInt(c.getColumnIndex("issuePreview")) != 0;
        metadataModifiedOn = getColumnOrDefault(c, columnCount, "metadataModifiedOn", defaultDate, 9);
        thumbnailsUrl = getColumnOrDefault(c, columnCount, "thumbnailsUrl", null, 10);
        tableOfContentsUrl = getColumnOrDefault(c, columnCount, "tableOfContentsUrl", null, 11);
        previewPages = getColumnOrDefault(c, columnCount, "previewPages", null, 12);
        productId = getColumnIntOrDefault(c, columnCount, "productId", -1, 13);
        storeProductId = getColumnOrDefault(c, columnCount, "storeProductId", null, 14);
        uniqueId = getColumnIntOrDefault(c, columnCount, "uniqueId", -1, 15);
        assetsJson = getColumnOrDefault(c, columnCount, "assetsJson", null, 16);
        String unlockingTags = getColumnOrDefault(c, columnCount, "unlockingTags", "", 17);
        tagIds = parseTagIds(unlockingTags);
        // Read a second time with a higher required count and the first result as default, so 17-
        // and 18-column cursors keep the first read, while wider cursors read the same column
        // again.
        assetsJson = getColumnOrDefault(c, columnCount, "assetsJson", assetsJson, 18);
        coverUrl = getColumnOrDefault(c, columnCount, "coverUrl", null, 19);
        // A missing readDate column falls back to the download date.
        readDate = getColumnOrDefault(c, columnCount, "readDate", dradaVoDate, 20);
    }

    /**
     * Looks the column up by name on each call, so the name must match the column names written by
     * toContentValues.
     */
    private String getCursorString(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);
        return c.getString(index);
    }

    /**
     * Returns the named column only when columnCount exceeds requiredCount, and otherwise
     * defaultValue; the count, not the presence of the column name, decides.
     */
    private String getColumnOrDefault(Cursor c, int columnCount, String coulumnName,
                                      String defaultValue, int requiredCount) {
        return columnCount > requiredCount ? getCursorString(c, coulumnName) : defaultValue;
    }

    private int getCursorInt(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);
        return c.getInt(index);
    }

    private int getColumnIntOrDefault(Cursor c, int columnCount, String columnName,
                                      int defaultValue, int requiredCount) {
        return columnCount > requiredCount ? getCursorInt(c, columnName) : defaultValue;
    }

    /**
     * Turns a comma-joined string into ints: "3,7" gives [3, 7], an empty string gives an empty
     * array, and "," splits to no elements and also gives an empty array. An element that is not a
     * plain integer, such as " 7" or the empty piece in "3,,7", throws NumberFormatException.
     */
    private int[] parseTagIds(String unlockingTag) {
        int[] result;
        if (StringUtils.isEmpty(unlockingTag)) {
            result = new int[0];
        } else {
            String[] tags = unlockingTag.split(",");
            if (tags.length > 0) {
                result = new int[tags.length];

                for (int i = 0; i < tags.length; i++) {
                    result[i] = Integer.parseInt(tags[i]);
                }
            } else {
                result = new int[0];
            }
        }
        return result;
    }

    /**
     * Uses the stored ratio when it is non-zero, and cursors with three or fewer columns use 1.4
     * directly. A stored zero starts a feed lookup: the feeds-url configuration value gets its
     * placeholders replaced and goes to IssueCache for a fresh file. If that value is empty, the
     * result stays 1.4.
     */
    private float readAspectRatio(int columnCount, Cursor c) {
        float result = 1.4f;
        float aspectRatioFromC = columnCount > 3 ? c.getFloat(c.getColumnIndex("aspectRatio")) : 1.4f;
        if (aspectRatioFromC == 0) {
            AppConfiguration config = AppConfiguration.getInstance();
            String feedsUrl = config.getString2("feeds-url");
            if (!StringUtils.isEmpty(feedsUrl)) { //parse feeds and get aspectRatio
                feedsUrl = feedsUrl.replace("{publicationId}", publicationId);
                feedsUrl = feedsUrl.replace("{issueId}", issueId);
                feedsUrl = ParamsReplacer.replace(feedsUrl);
                IssueCache c2 = IssueCache.getCurrentInstance();
                File feed = c2.getFreshFile(feedsUrl);
                result = parseAspectRatioFromFeed(feed);
            }
        } else {
            result = aspectRatioFromC;
        }
        return result;
    }

    /**
     * Assigns each field from its argument; many parameters share a type, so callers such as the
     * PPIssue constructor must pass them in exactly this order.
     */
    public PPArchivedIssue(String pubId, String iId, String iName, String pubName, float thumbRatio,
                           String dowloadDate, String publicationDate, String metadataModDate, String thumbUrl,
                           String tblOfContentsUrl, String demoPages, int productId, String storeProdId,
                           int uniqueId, String assstsJSON, int[] tagIds, String iType, String metadUrl,
                           boolean isPreview, String coverUrl, String readDate) {

        publicationId = pubId;
        issueId = iId;
        issueName = iName;
        publicationName = pubName;
        aspectRatio = thumbRatio;
        dradaVoDate = dowloadDate;
        this.readDate = readDate;
        issueType = iType;
        metadataUrl = metadUrl;
        publishedOn = publicationDate;
        issuePreview = isPreview;
        metadataModifiedOn = metadataModDate;
        thumbnailsUrl = thumbUrl;
        tableOfContentsUrl = tblOfContentsUrl;
        previewPages = demoPages;
        this.productId = productId;
        storeProductId = storeProdId;
        this.uniqueId = uniqueId;
        assetsJson = assstsJSON;
        this.tagIds = tagIds;
        this.coverUrl = coverUrl;
    }

    /**
     * Uses the given date as both the download date and the read date. The issue's contents become
     * the preview pages JSON through tagsToJson, and its type comes from resolveIssueType.
     */
    public PPArchivedIssue(PPIssue issue, String date) {
        this(issue.getPublicationId(), issue.getIssueId(), issue.getIssueNumber(), issue.getTitle(),
                issue.getPageRatio(), date, issue.getReleaseDate(), issue.getShareUrl(),
                issue.getSourceUrl(), issue.getGalleryUri().toString(), tagsToJson(issue),
                issue.getSortOrder(), issue.getCategory(), issue.getSize(),
                issue.getAssetsJson(), issue.getPageSizes(), resolveIssueType(issue),
                issue.getAssetVersion(), issue.isAvailable(), issue.getLocalPath(),
                date);
    }

    /**
     * Takes the width and height attributes of a pages element in the namespace that the rss
     * element binds to the pp prefix, and later pages elements overwrite earlier values. Missing
     * attributes keep 1: width 768 and height 1024 give 0.75, and a feed with no matching element
     * gives 1. An XML or I/O failure is logged and also gives 1.
     */
    private float parseAspectRatioFromFeed(File feedFile) {
        float aspectRatio = 1;
        XmlPullParser parser = Xml.newPullParser();
        int width = 1;
        int height = 1;
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new FileInputStream(feedFile), null);
            String pagesNamespace = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("rss")) {
                        pagesNamespace = parser.getNamespace("pp");
                    } else if (tagName.equalsIgnoreCase("pages") && parser.getNamespace().equals(pagesNamespace)) {
                        String width1 = parser.getAttributeValue(null, "width");
                        String height1 = parser.getAttributeValue(null, "height");
                        if (!StringUtils.isEmpty(width1)) {
                            width = Integer.parseInt(width1);
                        }
                        if (!StringUtils.isEmpty(height1)) {
                            height = Integer.parseInt(height1);
                        }
                    }
                }
                eventType = parser.next();
            }
            // Computed only after the whole document is read, so a failure part-way keeps the
            // initial ratio of 1.
            aspectRatio = ((float) width) / ((float) height);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return aspectRatio;
    }

    /**
     * Writes the issue's content ids into a JSON array string, such as [2,5] for contents 2 and 5,
     * or [] when there are none; the contents list must be non-null.
     */
    private static String tagsToJson(PPIssue issue) {
        JSONArray tagIds = new JSONArray();
        List<Integer> tags = issue.getContents();
        if (!tags.isEmpty()) {
            for (Integer tag : tags) {
                tagIds.put(tag);
            }
        }
        return tagIds.toString();
    }

    /**
     * Prefers the issue's edition; only when that is empty does it choose from the format flags in
     * the order folio, html, hpub, with pdf as the fallback.
     */
    private static String resolveIssueType(PPIssue issue) {
        String result = issue.getEdition();
        if (StringUtils.isEmpty(result)) {
            if (issue.isFolio()) {
                result = "folio";
            } else if (issue.isHtml()) {
                result = "html";
            } else if (issue.isHpub()) {
                result = "hpub";
            } else {
                result = "pdf";
            }
        }
        return result;
    }

    /**
     * Column names match those the cursor constructor reads, and tag ids are stored as the
     * comma-joined string from getUnlockingTags, which parseTagIds reads back.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("publicationId", publicationId);
        values.put("issueId", issueId);
        values.put("publicationName", publicationName);
        values.put("issueName", issueName);
        values.put("aspectRatio", aspectRatio);
        values.put("dradaVoDate", dradaVoDate);
        values.put("issueType", issueType);
        values.put("metadataUrl", metadataUrl);
        values.put("publishedOn", publishedOn);
        values.put("issuePreview", issuePreview);
        values.put("publishedOn", publishedOn);
        values.put("issuePreview", issuePreview);
        values.put("metadataModifiedOn", metadataModifiedOn);
        values.put("thumbnailsUrl", thumbnailsUrl);
        values.put("tableOfContentsUrl", tableOfContentsUrl);
        values.put("previewPages", previewPages);
        values.put("productId", productId);
        values.put("storeProductId", storeProductId);
        values.put("uniqueId", uniqueId);
        values.put("assetsJson", assetsJson);
        values.put("unlockingTags", getUnlockingTags());
        values.put("coverUrl", coverUrl);
        values.put("readDate", readDate);
        return values;
    }

    public String getDradaVoDate() {
        return dradaVoDate;
    }

    public String getPublishedOn() {
        return publishedOn;
    }

    /**
     * Returns null for an empty publishedOn instead of parsing it.
     */
    public Date getPublishedDate() {
        return StringUtils.isEmpty(publishedOn) ? null : FileUtils.parseDate(publishedOn);
    }

    public String getReadDate() {
        return readDate;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public String getIssueType() {
        return issueType;
    }

    /**
     * Returns the issue type when it is pdf, hpub or folio, null otherwise.
     */
    public String getSupportedIssueType() {
        // A switch on a String dereferences it, so issueType must be non-null; an "html" type from
        // resolveIssueType maps to null here, which IssueModel stores as storeProductId.
        String type = getIssueType();
        switch (type) {
            case "pdf":
                return "pdf";
            case "hpub":
                return "hpub";
            case "folio":
                return "folio";
            default:
                return null;
        }
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public boolean isIssuePreview() {
        return issuePreview;
    }

    public String getMetadataModifiedOn() {
        return metadataModifiedOn;
    }

    public void setMetadataModifiedOn(String metadataModifiedOn) {
        this.metadataModifiedOn = metadataModifiedOn;
    }

    @Override
    public int hashCode() {
        // Built from the two ids that equals compares, so equal records share a hash, and records
        // differing only in issuePreview share it too.
        return (getIssueId() + getPublicationId()).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the publication id, the issue id and the preview flag all match, and unequal
        // for null or any other type.
        boolean result = true;
        if (obj == this) {
            return true;
        }

        if (obj != null && obj instanceof PPArchivedIssue) {
            PPArchivedIssue otherPARIssue = (PPArchivedIssue) obj;

            result = StringUtils.equals(publicationId, otherPARIssue.publicationId) &&
                    StringUtils.equals(issueId, otherPARIssue.issueId) &&
                    issuePreview == otherPARIssue.issuePreview;
        } else {
            result = false;
        }

        return result;
    }

    public String getThumbnailsUrl() {
        return thumbnailsUrl;
    }

    public String getTableOfContentsUrl() {
        return tableOfContentsUrl;
    }

    public String getPreviewPages() {
        return previewPages;
    }

    /**
     * Each element must be a JSON integer, otherwise the cast throws ClassCastException. Invalid
     * JSON is logged and gives an empty list, and null gives an empty list.
     */
    public List getPreviewPageList() {
        // For example, previewPages "[2,5]" yields a list holding 2 and 5.
        List previewPages = new ArrayList<>();
        if (this.previewPages == null) {
            return previewPages;
        }
        try {
            JSONArray jsonArray = new JSONArray(this.previewPages);
            for (int i = 0; i < jsonArray.length(); i++) {
                previewPages.add((Integer) jsonArray.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return previewPages;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }


    public void setTableOfContentsUrl(String tableOfContentsUrl) {
        this.tableOfContentsUrl = tableOfContentsUrl;
    }


    public void setThumbnailsUrl(String thumbnailsUrl) {
        this.thumbnailsUrl = thumbnailsUrl;
    }


    public int getUniqueId() {
        return uniqueId;
    }


    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPreviewPages(String previewPages) {
        this.previewPages = previewPages;
    }

    public void setAssetsJson(String assetsJson) {
        this.assetsJson = assetsJson;
    }

    public String getAssetsJson() {
        return assetsJson;
    }

    /**
     * Parses the stored assets JSON into a list of issue assets.
     *
     * @throws JSONException
     */
    public List parseAssets() throws JSONException {
        // Each array element must be a string holding one asset's metadata, parsed by
        // IssueAsset.setData, and any other element type fails the cast; a JSON error stops
        // parsing and reaches the caller.
        JSONArray assetsArray = new JSONArray(assetsJson);
        List assetsList = new ArrayList<>(assetsArray.length());
        for (int i = 0; i < assetsArray.length(); i++) {
            String assetMetadataObj = (String) assetsArray.get(i);
            IssueAsset asset = new IssueAsset().setData(assetMetadataObj);

            assetsList.add(asset);
        }

        return assetsList;
    }

    public String getUnlockingTags() {
        // Joins ids with commas and no spaces, so [3, 7] gives "3,7"; null or empty gives an empty
        // string, which parseTagIds turns back into an empty array.
        if ((tagIds == null) || (tagIds.length == 0)) {
            return "";
        }
        StringBuilder tags = new StringBuilder();

        for (int i = 0; i < tagIds.length; i++) {
            tags.append(tagIds[i]);
            if (i + 1 < tagIds.length) {
                tags.append(",");
            }
        }
        return tags.toString();
    }

    public int[] getTagIds() {
        return tagIds;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here must match the private Parcel constructor exactly, and the preview flag
        // travels as byte 1 or 0.
        parcel.writeString(publicationId);
        parcel.writeString(issueId);
        parcel.writeString(issueName);
        parcel.writeString(publicationName);
        parcel.writeFloat(aspectRatio);
        parcel.writeString(dradaVoDate);
        parcel.writeString(issueType);
        parcel.writeString(metadataUrl);
        parcel.writeString(publishedOn);
        parcel.writeString(metadataModifiedOn);
        parcel.writeByte(issuePreview ? (byte) 1 : (byte) 0);
        parcel.writeString(thumbnailsUrl);
        parcel.writeString(tableOfContentsUrl);
        parcel.writeString(previewPages);
        parcel.writeInt(productId);
        parcel.writeString(storeProductId);
        parcel.writeInt(uniqueId);
        parcel.writeString(assetsJson);
        parcel.writeIntArray(tagIds);
        parcel.writeString(coverUrl);
        parcel.writeString(readDate);
    }

    public static final Parcelable.Creator<PPArchivedIssue> CREATOR = new Parcelable.Creator<PPArchivedIssue>() {
        @Override
        public PPArchivedIssue createFromParcel(Parcel in) {
            return new PPArchivedIssue(in);
        }

        @Override
        public PPArchivedIssue[] newArray(int size) {
            return new PPArchivedIssue[size];
        }
    };

    /**
     * Reads back in writeToParcel's order; a null tag id array written by writeIntArray comes back
     * as null from createIntArray.
     */
    private PPArchivedIssue(Parcel in) {
        this.publicationId = in.readString();
        this.issueId = in.readString();
        this.issueName = in.readString();
        this.publicationName = in.readString();
        this.aspectRatio = in.readFloat();
        this.dradaVoDate = in.readString();
        this.issueType = in.readString();
        this.metadataUrl = in.readString();
        this.publishedOn = in.readString();
        this.metadataModifiedOn = in.readString();
        this.issuePreview = in.readByte() == 1;
        this.thumbnailsUrl = in.readString();
        this.tableOfContentsUrl = in.readString();
        this.previewPages = in.readString();
        this.productId = in.readInt();
        this.storeProductId = in.readString();
        this.uniqueId = in.readInt();
        this.assetsJson = in.readString();
        this.tagIds = in.createIntArray();
        this.coverUrl = in.readString();
        this.readDate = in.readString();
    }
}
