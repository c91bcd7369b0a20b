/*
 * Models one downloadable variant of an issue, parsed from a JSON string. setData stores the
 * string in the base object and then copies ids, type, dimensions, status, metadata fields,
 * preview pages and tags into fields, so those getters reflect the latest setData call.
 * hasPreview, isDefault and getUploadFilename read the data directly instead. Callers can filter
 * variants by type, platform, tags and whether they fit a screen. Parceling writes the whole JSON
 * as one string, and CREATOR passes it back to setData, which refills every cached field.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import app.telemetry.StringUtils;

import com.ralsavia.reader.util.PPJsonDataObject;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Represents the downloadable issue resource.
 * Each variant represents a different resource (e.g., a folio, pdf, or hpub).
 */
public class IssueVariant extends PPJsonDataObject implements Parcelable {

    private int     variantId;
    private int     issueUniqueId;
    /**
     * Stays "none" until setData runs, so isType works on an object that has no data yet.
     */
    private String  type = "none"; // Default type if not set.
    private String  status;
    private String  metadataUrl;
    private String  metadataModifiedOn;
    private String  uploadedOn;
    private int     narrowDimension;
    private int     wideDimension;
    private String  platform;
    private List    previewPages;
    private int[]   tags;

    public static final String[] deviceTypes     = {"tablet", "phone", "universal"};
    public static final String[] variantTypes    = {"none", "hpub", "folio", "pdf"};
    public static final String[] processingStates = {"ready", "processing"};

    /**
     * The match is exact and case-sensitive, so "PDF" is rejected.
     */
    private boolean isValidType(String type) {
        boolean isValidType = false;
        for (String validType : variantTypes) {
            if (type.equals(validType)) {
                isValidType = true;
                break;
            }
        }

        return isValidType;
    }
    /**
     * Returns an empty list, never null, when hasPreview is false or the key is missing. Each
     * entry that getInt cannot read is logged and skipped, so the list can be shorter than the
     * JSON array.
     */
    private List parsePreviewPages() {
        List pages = new ArrayList();
        if (hasPreview()) {
            final JSONArray previewPages = (JSONArray) getObjectForKey("previewPages");
            if (previewPages != null) {
                for (int i = 0; i < previewPages.length(); i++) {
                    try {
                        pages.add(previewPages.getInt(i));
                    } catch (final JSONException e) {
                        Logger.warn(e.getMessage());
                    }
                }
            }
        }

        return pages;
    }
    /**
     * Returns null rather than an empty array when there is no tags key. An entry that getInt
     * cannot read is logged and left as 0, the array default, so the length still equals the JSON
     * array's.
     */
    private int[] parseTags() {

        int[] tags = null;
        JSONArray tagsJson = (JSONArray) getObjectForKey("tags");
        if (tagsJson != null) {
            tags = new int[tagsJson.length()];
            for (int i = 0; i < tags.length; i++) {
                try {
                    tags[i] = tagsJson.getInt(i);
                } catch (final JSONException e) {
                    Logger.warn(e.getMessage());
                }
            }
        }

        return tags;
    }

    /**
     * Example: a missing type, an empty string or "epub" all give "none", while "pdf" is kept. The
     * emptiness check runs before isValidType.
     */
    private String parseType() {
        final String type = getStringForKey("type");
        return (StringUtils.isEmpty(type) || !isValidType(type)) ? "none" : type;
    }

    public boolean isType(final String type) {
        return this.type.equals(type);
    }

    @Override
    public IssueVariant setData(String data) {
        // The base data is stored first because every getter below reads from it.
        IssueVariant variant = (IssueVariant) super.setData(data);

        // A missing id becomes -1. Missing dimensions become 0, which makes getArea 0 and makes
        // isTooLargeFor return false on any screen.
        variantId = getIntForKey("variantId", -1);
        issueUniqueId = getIntForKey("issueUniqueId", -1);
        platform = getStringForKey("platform");
        type = parseType();
        narrowDimension = getIntForKey("narrowDimension", 0);
        wideDimension = getIntForKey("wideDimension", 0);
        status = getStringForKey("status");
        metadataUrl = getStringForKey("metadataUrl");
        metadataModifiedOn = getStringForKey("metadataModifiedOn");
        uploadedOn = getStringForKey("uploadedOn");
        previewPages = parsePreviewPages();
        tags = parseTags();

        return variant;
    }

    /**
     * Example: a 768 by 1024 variant gives 786432.
     */
    public int getArea() {
        return narrowDimension * wideDimension;
    }
    /**
     * @return The uniqueIssueId to which this variant belongs.
     */
    public int getIssueUniqueId() {
        return issueUniqueId;
    }

    public String getMetadataModifiedOn() {
        return metadataModifiedOn;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public List getPreviewPages() {
        return previewPages;
    }

    public String getStatus() {
        return status;
    }

    public int[] getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getUploadFilename() {
        return getStringForKey("uploadFilename");
    }

    public String getUploadedOn() {
        return uploadedOn;
    }

    public int getVariantId() {
        return variantId;
    }

    public boolean isPlatform(final String platform) {
        return StringUtils.areEqual(getPlatform(), platform);
    }

    boolean hasPreview() {
        return getBooleanForKey("hasPreview");
    }

    /**
     * Returns true once any tag of this variant equals any tag in tagsToMatch. The break leaves
     * only the inner loop, but the flag is never reset. A null or empty tagsToMatch, or a variant
     * without tags, gives false. Example: tags {3, 7} against {7, 9} gives true.
     */
    public boolean matchesTags(int[] tagsToMatch) {
        boolean matchesTags = false;
        if (tagsToMatch != null) {
            if (tagsToMatch.length > 0 && tags != null) {
                for (int tag : tags) {
                    for (int matchingTag : tagsToMatch) {
                        if (tag == matchingTag) {
                            matchesTags = true;
                            break;
                        }
                    }
                }
            }
        }
        return matchesTags;
    }

    /**
     * Compares the dimensions of the issue variant to the metrics of the current device.
     * @param metrics Current device DisplayMetrics
     * @return True if the variant dimensions exceed the current metrics; otherwise false.
     */
    public boolean isTooLargeFor(final DisplayMetrics metrics) {
        // Comparing short side to short side and long side to long side makes the result the same
        // in portrait and landscape. Example: on a 1080 by 1920 screen, a 1200 by 1600 variant is
        // too large because 1200 exceeds 1080.
        final int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
        final int longer  = Math.max(metrics.widthPixels, metrics.heightPixels);
        return (narrowDimension > shorter) || (wideDimension > longer);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(getDataAsJsonObject().toString());
    }

     public static final Parcelable.Creator<IssueVariant> CREATOR = new Parcelable.Creator<IssueVariant>() {
        public IssueVariant createFromParcel(Parcel in) {
            return new IssueVariant().setData(in.readString());
        }

        public IssueVariant[] newArray(int size) {
            return new IssueVariant[size];
        }
    };

    public boolean isDefault() {
        return getBooleanForKey("default");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
