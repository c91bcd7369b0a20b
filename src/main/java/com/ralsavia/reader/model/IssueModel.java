/*
 * Holds the display and purchase state of one issue, built from a PPIssue, a catalog Issue, a
 * PPArchivedIssue, a catalog Issue combined with an archive record, another IssueModel or a
 * Parcel. Catalog variants can later be applied with applyVariants, which fills the variant,
 * product and gallery fields and resolves the cover image through a PageImageResolver. Identity is
 * the pair of issue id and publication id, which the match methods, mergeFrom and equals compare.
 * The cover URI and download state get defaults on first read, so copies and parcels never carry
 * null for them. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.PPJsonDataObject;
import com.ralsavia.reader.util.PageImageResolver;

import app.catalog.Issue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.issue.PurchaseType;
import app.telemetry.StringUtils;

import org.json.JSONObject;

public class IssueModel implements Parcelable {

    private String publicationId;
    private String issueId;
    private String issueName;
    private String publicationName;
    private String publicationUrl;
    /**
     * Read through getCoverUri, which replaces null with Uri.EMPTY, so callers and the parcel
     * always get a non-null value.
     */
    private Uri coverUri;
    private String thumbnailUrl;
    private int issueNumber;
    private String issueUrl;
    private String galleryUrl;
    private Date publishedDate;
    private String thumbnailsUrl;
    private String tableOfContentsUrl;
    /**
     * Read through getDownloadState, which replaces null with PurchaseType.NULL; the Parcel
     * constructor relies on this when it parses the stored name with valueOf.
     */
    private PurchaseType downloadState;
    private boolean preview;
    private String storeProductId;
    private boolean featured;
    private boolean locked;
    private boolean readOnly;
    private String readDate;
    private String variantId;
    /**
     * Raw list; when restored from a Parcel it is a new, non-null list filled with IssueVariant
     * items.
     */
    private ArrayList variants;
    private int[] tagIds;
    private String productId;
    /**
     * Not set by copyFrom, so mergeFrom keeps this model's own featured content; it is parceled as
     * the JSON text of its data, or as an empty string when null.
     */
    private FeaturedArticleContent featuredContent;

    /**
     * Same as the copy constructor: the tag id array and variants list are shared, not duplicated,
     * because the getters return the fields themselves.
     */
    public static IssueModel copyOf(IssueModel originalModel) {
        return new IssueModel(originalModel);
    }

    /**
     * Overwrites every field except featuredContent from the given model and shares its tag id
     * array and variants list; reading its cover URI and download state also fills their defaults
     * on the source.
     */
    private void copyFrom(IssueModel issueModel) {
        publicationId = issueModel.getPublicationId();
        issueId = issueModel.getIssueId();
        issueName = issueModel.getIssueName();
        publicationName = issueModel.getPublicationName();
        publicationUrl = issueModel.getPublicationUrl();
        variantId = issueModel.getVariantId();
        coverUri = issueModel.getCoverUri();
        issueNumber = issueModel.getIssueNumber();
        issueUrl = issueModel.getIssueUrl();
        downloadState = issueModel.getDownloadState();
        galleryUrl = issueModel.getGalleryUrl();
        thumbnailUrl = issueModel.getThumbnailUrl();
        tableOfContentsUrl = issueModel.getTableOfContentsUrl();
        publishedDate = issueModel.getPublishedDate();
        preview = issueModel.isPreview();
        storeProductId = issueModel.getStoreProductId();
        thumbnailsUrl = issueModel.getThumbnailsUrl();
        featured = issueModel.isFeatured();
        locked = issueModel.isLocked();
        readOnly = issueModel.isReadOnly();
        readDate = issueModel.getReadDate();
        productId = issueModel.getProductId();
        tagIds = issueModel.getTagIds();
        variants = issueModel.getVariants();
    }

    /**
     * Asks the resolver for the small cover image of the given page, using this model's current
     * variantId, issue and publication; with a null resolver the cover URI is left unchanged.
     */
    private void buildCoverUri(PageImageResolver pageImageResolver, int pageNumber) {
        if (pageImageResolver != null) {
            String imageUri = pageImageResolver.getCoverUrl(variantId, pageNumber, issueId, publicationId, "small");
            coverUri = Uri.parse(imageUri);
        }
    }

    /**
     * Stores galleryUrl only when the variant's tableOfContents entry is a JSON object with a
     * galleryUrl string. A missing entry, or one whose text is "null" as JSON null prints, is
     * skipped, and any failure in the cast or lookup is swallowed, so galleryUrl keeps its old
     * value.
     */
    private void readGalleryUrl(IssueVariant variant) {
        Object tableOfContents = variant.getObjectForKey("tableOfContents");
        boolean isTableOfContentsValid = tableOfContents != null && !StringUtils.equals("null", tableOfContents.toString());
        if (isTableOfContentsValid) {
            try {
                galleryUrl = ((JSONObject) tableOfContents).getString("galleryUrl");
            } catch (Exception ignored) {}
        }
    }

    /**
     * The given issue's ids are dereferenced, so they must be non-null, while a null id on this
     * model just gives false.
     */
    public boolean matchesIssue(PPIssue issue) {

        return issue != null && issue.getPublicationId().equals(publicationId) &&
                issue.getIssueId().equals(issueId);
    }

    /**
     * Match id's.
     *
     * @return Return true if issueId and publicationId are equal to
     * those in the issue model. Return false otherwise.
     */
    public boolean matchesIds(String issueId, String publicationId) {
        // A null argument returns false before any comparison, and the comparison is
        // case-sensitive, unlike equals.
        return issueId != null && publicationId != null &&
                issueId.equals(this.issueId) &&
                publicationId.equals(this.publicationId);
    }

    /**
     * Check if gallery url is a valid one.
     *
     * @return Return true if gallery url is a valid one, false otherwise.
     */
    public boolean hasGalleryUrl() {

        return galleryUrl != null && !StringUtils.isEmpty(galleryUrl);
    }

    /**
     * Same identity check as matchesIssue, for an archive record; the record's ids must be
     * non-null.
     */
    public boolean matchesArchivedIssue(PPArchivedIssue archivedIssue) {

        return archivedIssue != null &&
                archivedIssue.getPublicationId().equals(publicationId) && archivedIssue.getIssueId().equals(issueId);
    }

    public boolean isPreview() {

        return preview;
    }

    public boolean isLocked() {

        return locked;
    }

    public boolean isFeatured() {

        return featured;
    }

    public boolean isReadOnly() {

        return readOnly;
    }

    public void setCoverUri(Uri coverUri) {

        this.coverUri = coverUri;
    }

    public void setFeaturedContent(FeaturedArticleContent featuredContent) {

        this.featuredContent = featuredContent;
    }

    public void setPublicationId(String publicationId) {

        this.publicationId = publicationId;
    }

    public void setPublicationUrl(String publicationUrl) {

        this.publicationUrl = publicationUrl;
    }

    public void setLocked(boolean locked) {

        this.locked = locked;
    }

    public void setDownloadState(PurchaseType downloadState) {

        this.downloadState = downloadState;
    }

    public void setIssueNumber(int issueNumber) {

        this.issueNumber = issueNumber;
    }

    public void setIssueId(String issueId) {

        this.issueId = issueId;
    }

    public void setIssueName(String issueName) {

        this.issueName = issueName;
    }

    public void setThumbnailsUrl(String thumbnailsUrl) {

        this.thumbnailsUrl = thumbnailsUrl;
    }

    public void setTableOfContentsUrl(String tableOfContentsUrl) {

        this.tableOfContentsUrl = tableOfContentsUrl;
    }

    public void setReadDate(String readDate) {

        this.readDate = readDate;
    }

    /**
     * Lazily replaces a null cover with Uri.EMPTY and stores it, so this getter changes state the
     * first time it runs.
     */
    public Uri getCoverUri() {
        if (coverUri == null) {
            coverUri = Uri.EMPTY;
        }
        return coverUri;
    }

    public void setGalleryUrl(String galleryUrl) {

        this.galleryUrl = galleryUrl;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public void setVariantId(String variantId) {

        this.variantId = variantId;
    }

    public FeaturedArticleContent getFeaturedContent() {
        return featuredContent;
    }

    public void setTagIds(int[] tagIds) {
        this.tagIds = tagIds;
    }

    public String getPublicationId() {

        return publicationId;
    }

    public String getPublicationUrl() {

        return publicationUrl;
    }

    public void setStoreProductId(String storeProductId) {

        this.storeProductId = storeProductId;
    }

    public PurchaseType getDownloadState() {
        if (downloadState == null) {
            downloadState = PurchaseType.NULL;
        }
        return downloadState;
    }

    public String getThumbnailUrl() {

        return thumbnailUrl;
    }

    public int getIssueNumber() {

        return issueNumber;
    }

    /**
     * Order matters: the content variant first sets variantId, the product ids and the gallery
     * URL, then the cover variant's id chooses the page for buildCoverUri, which reads the
     * variantId just set. For example, a variant with unique id 42 makes the cover lookup use
     * variant id "42". Either variant may be null to skip its part.
     */
    public void applyVariants(PageImageResolver pageImageResolver, IssueVariant variant, IssueVariant coverVariant) {
        if (variant != null) {
            variantId = String.valueOf(variant.getIssueUniqueId());
            productId = variant.getUploadFilename();
            storeProductId = variant.getType();
            readGalleryUrl(variant);
        }
        if (coverVariant != null) {
            buildCoverUri(pageImageResolver, coverVariant.getVariantId());
        }
    }

    public String getIssueUrl() {

        return issueUrl;
    }

    /**
     * Copies the other model's fields through copyFrom only when publication and issue ids are
     * equal, case-sensitive; the other model's ids must be non-null, and a mismatch leaves this
     * model unchanged.
     */
    public void mergeFrom(IssueModel originalModel) {
        if (originalModel.getPublicationId().equals(publicationId) &&
                originalModel.getIssueId().equals(issueId)) {
            copyFrom(originalModel);
        }
    }

    public String getIssueId() {

        return issueId;
    }

    public String getIssueName() {

        return issueName;
    }

    public Date getPublishedDate() {

        return publishedDate;
    }

    public String getThumbnailsUrl() {

        return thumbnailsUrl;
    }

    public String getTableOfContentsUrl() {

        return tableOfContentsUrl;
    }

    public String getReadDate() {

        return readDate;
    }

    public String getGalleryUrl() {

        return galleryUrl;
    }

    public String getVariantId() {

        return variantId;
    }

    public int[] getTagIds() {
        return tagIds;
    }

    public String getProductId() {

        return productId;
    }

    public String getStoreProductId() {

        return storeProductId;
    }

    public ArrayList getVariants() {

        return variants;
    }

    /**
     * Equal when issue and publication ids match ignoring case and the issue number, locked and
     * featured flags match; names, URLs and dates are not compared. The other model's ids are
     * dereferenced, so they must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }

        IssueModel issueModel = (IssueModel) obj;
        return issueModel.getIssueId().equalsIgnoreCase(issueId)
                && issueModel.getPublicationId().equalsIgnoreCase(publicationId)
                && issueModel.getIssueNumber() == issueNumber
                && issueModel.isLocked() == locked
                && issueModel.isFeatured() == featured;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back in the same order;
     * adding or moving a field requires the same change on both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(publicationId);
        parcel.writeString(issueId);
        parcel.writeString(variantId);
        parcel.writeString(issueName);
        parcel.writeString(publicationName);
        parcel.writeString(publicationUrl);

        String coverUriString = getCoverUri().toString();
        parcel.writeString(coverUriString);

        parcel.writeInt(issueNumber);
        parcel.writeString(issueUrl);
        // Stored by name; getDownloadState guarantees a non-null value, which PurchaseType.valueOf
        // needs on read.
        parcel.writeString(getDownloadState().toString());
        parcel.writeString(galleryUrl);
        parcel.writeString(tableOfContentsUrl);
        parcel.writeSerializable(publishedDate);
        // Booleans travel as the bytes 1 or 0, and the reader treats only 1 as true.
        parcel.writeByte(preview ? (byte) 1 : (byte) 0);
        parcel.writeByte(readOnly ? (byte) 1 : (byte) 0);
        parcel.writeString(storeProductId);
        parcel.writeString(thumbnailsUrl);
        parcel.writeByte(featured ? (byte) 1 : (byte) 0);
        parcel.writeByte(locked ? (byte) 1 : (byte) 0);
        parcel.writeString(readDate);
        parcel.writeString(productId);
        parcel.writeIntArray(tagIds);
        parcel.writeTypedList(variants);
        // Featured content is cast to PPJsonDataObject and stored as its JSON text, and an empty
        // string marks its absence.
        String featuredContentData = featuredContent != null ? ((PPJsonDataObject) featuredContent).getDataAsJsonObject().toString() : "";
        parcel.writeString(featuredContentData);
    }

    public static final Parcelable.Creator<IssueModel> CREATOR = new Parcelable.Creator<IssueModel>() {
        @Override
        public IssueModel createFromParcel(Parcel source) {
            return new IssueModel(source);
        }

        @Override
        public IssueModel[] newArray(int size) {
            return new IssueModel[size];
        }
    };

    public IssueModel() {}

    /**
     * Minimal model carrying only the identity used by the match methods and equals.
     */
    public IssueModel(String issueId, String publicationId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
    }

    /**
     * Copies fields from a PPIssue as mapped below, and a null issue yields an empty model. One
     * isAvailable value sets both locked and featured, and the issue's gallery URI must be
     * non-null because toString is called on it.
     */
    public IssueModel(PPIssue domainIssue) {

        if (domainIssue != null) {
            publicationId = domainIssue.getPublicationId();
            issueId = domainIssue.getIssueId();
            publicationUrl = domainIssue.getIssueNumber();
            issueName = domainIssue.getTitle();
            coverUri = Uri.parse(domainIssue.getLocalPath());
            publicationName = domainIssue.getDescription();
            galleryUrl = domainIssue.getGalleryUri().toString();
            thumbnailUrl = domainIssue.getAssetVersion();
            issueNumber = domainIssue.getSortOrder();
            tableOfContentsUrl = domainIssue.getCategory();
            locked = domainIssue.isAvailable();
            storeProductId = domainIssue.getEdition();
            tagIds = domainIssue.getPageSizes();
            publishedDate = FileUtils.parseDate(domainIssue.getReleaseDate());
            featured = domainIssue.isAvailable();
        }
    }

    /**
     * issueName comes from the publicationName argument and is set even for a null issue, which
     * leaves every other field unset.
     */
    public IssueModel(Issue issue, String publicationName) {
        this.issueName = publicationName;
        if (issue != null) {
            publicationId = issue.getPublicationId();
            issueId = issue.getIssueId();
            issueNumber = issue.getProductId();
            publishedDate = issue.getPublishedOn();
            variantId = issue.getUniqueId();
            this.publicationName = issue.getDescription();
            publicationUrl = issue.getIssueName();
            thumbnailUrl = issue.getMetadataUrl();
            issueUrl = issue.getProductTitle();
            tableOfContentsUrl = issue.getProductStoreId();
            preview = issue.isNotForSale();
            readOnly = issue.isPublished();
            List tags = issue.getVariantParts();
            // Featured only when the issue is for sale and has at least one variant part; for
            // example, notForSale false with two parts gives true, while an empty or null parts
            // list gives false.
            featured = !issue.isNotForSale() && tags != null && tags.size() > 0;
            variants = issue.getVariants();
            // Runs before downloadState and tagIds are assigned, so getDownloadState stores and
            // passes PurchaseType.NULL, isLocked passes false and getTagIds passes null.
            String galleryUrl = issue.getTableOfContentsUrl(getDownloadState(), isLocked(), getTagIds());
            setGalleryUrl(galleryUrl);
        }
    }

    /**
     * Builds from the catalog issue first, then overwrites most fields with the archive record,
     * which must be non-null. The catalog issue's thumbnail URL wins when present, and the
     * download state is set to ARCHIVED.
     */
    public IssueModel(PPArchivedIssue archIssue, Issue issueModel, String publicationName) {
        this(issueModel, publicationName);
        publicationId = archIssue.getPublicationId();
        issueId = archIssue.getIssueId();
        issueNumber = archIssue.getProductId();
        publishedDate = archIssue.getPublishedDate();
        variantId = String.valueOf(archIssue.getUniqueId());
        issueName = publicationName;
        publicationUrl = archIssue.getIssueName();
        tableOfContentsUrl = archIssue.getStoreProductId();
        galleryUrl = archIssue.getTableOfContentsUrl();
        if (this.thumbnailUrl == null) {
            this.thumbnailUrl = archIssue.getMetadataUrl();
        }
        storeProductId = archIssue.getSupportedIssueType();
        downloadState = PurchaseType.ARCHIVED;
        coverUri = Uri.parse(archIssue.getCoverUrl());
    }

    /**
     * A null record gives an empty model. Both featured and locked take the record's preview flag,
     * storeProductId is the supported issue type, which is null for types other than pdf, hpub and
     * folio, and the state is ARCHIVED.
     */
    public IssueModel(PPArchivedIssue archivedIssue) {

        if (archivedIssue != null) {
            publicationId = archivedIssue.getPublicationId();
            issueId = archivedIssue.getIssueId();
            issueNumber = archivedIssue.getProductId();
            publishedDate = archivedIssue.getPublishedDate();
            variantId = String.valueOf(archivedIssue.getUniqueId());
            publicationUrl = archivedIssue.getIssueName();
            issueName = archivedIssue.getPublicationName();
            tableOfContentsUrl = archivedIssue.getStoreProductId();
            galleryUrl = archivedIssue.getTableOfContentsUrl();
            thumbnailUrl = archivedIssue.getMetadataUrl();
            storeProductId = archivedIssue.getSupportedIssueType();
            featured = locked = archivedIssue.isIssuePreview();
            downloadState = PurchaseType.ARCHIVED;
            coverUri = Uri.parse(archivedIssue.getCoverUrl());
        }
    }

    /**
     * Field-by-field copy that, unlike copyFrom, also takes featuredContent; the tag id array and
     * variants list are the same instances as in the source.
     */
    public IssueModel(IssueModel issueModel) {
        publicationId = issueModel.getPublicationId();
        issueId = issueModel.getIssueId();
        issueName = issueModel.getIssueName();
        publicationName = issueModel.getPublicationName();
        publicationUrl = issueModel.getPublicationUrl();
        coverUri = issueModel.getCoverUri();
        issueNumber = issueModel.getIssueNumber();
        issueUrl = issueModel.getIssueUrl();
        downloadState = issueModel.getDownloadState();
        galleryUrl = issueModel.getGalleryUrl();
        thumbnailUrl = issueModel.getThumbnailUrl();
        tableOfContentsUrl = issueModel.getTableOfContentsUrl();
        publishedDate = issueModel.getPublishedDate();
        preview = issueModel.isPreview();
        storeProductId = issueModel.getStoreProductId();
        thumbnailsUrl = issueModel.getThumbnailsUrl();
        featured = issueModel.isFeatured();
        locked = issueModel.isLocked();
        variantId = issueModel.getVariantId();
        readOnly = issueModel.isReadOnly();
        readDate = issueModel.getReadDate();
        productId = issueModel.getProductId();
        variants = issueModel.getVariants();
        tagIds = issueModel.getTagIds();
        featuredContent = issueModel.getFeaturedContent();
    }

    private IssueModel(Parcel in) {
        publicationId = in.readString();
        issueId = in.readString();
        variantId = in.readString();
        issueName = in.readString();
        publicationName = in.readString();
        publicationUrl = in.readString();
        // writeToParcel stores an empty string when there was no cover, so parsing always receives
        // a string.
        coverUri = Uri.parse(in.readString());
        issueNumber = in.readInt();
        issueUrl = in.readString();
        downloadState = PurchaseType.valueOf(in.readString());
        galleryUrl = in.readString();
        tableOfContentsUrl = in.readString();
        publishedDate = (Date) in.readSerializable();
        preview = in.readByte() == 1;
        readOnly = in.readByte() == 1;
        storeProductId = in.readString();
        thumbnailsUrl = in.readString();
        featured = in.readByte() == 1;
        locked = in.readByte() == 1;
        readDate = in.readString();
        productId = in.readString();
        tagIds = in.createIntArray();
        // A fresh list is created before reading, so variants is never null after unparceling.
        variants = new ArrayList<>();
        in.readTypedList(variants, IssueVariant.CREATOR);
        String featuredContentJsonString = in.readString();
        // An empty string means no featured content was written, which leaves featuredContent
        // null.
        if (featuredContentJsonString != null && !featuredContentJsonString.isEmpty()) {
            featuredContent = new FeaturedArticleContent().setData(featuredContentJsonString);
        }
    }
}
