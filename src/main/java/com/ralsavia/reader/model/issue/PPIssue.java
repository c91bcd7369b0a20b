/*
 * Holds the metadata and loaded content of one issue: ids, descriptive strings and URLs, download
 * and processing flags, and collections of pages, sections, parts, keywords, article groups and
 * assets. It is filled by the full constructor, by copying another issue, from an IssueModel, from
 * an archived issue through applyArchived, or from a variant through applyVariant and
 * applyVariantPath, and then populated through the add and put methods. Lookups work over that
 * shared state: pages are numbered from 1, parts are found by page range with defaultPart as
 * fallback, and article groups are keyed in insertion order. Parcelable carries most scalar
 * fields, pages, sections and the default part; equality uses only publicationId and issueId.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.host.ArticleInfo;

import app.host.AppConfiguration;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.PageImageResolver;
import com.ralsavia.reader.util.PPUtilities;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.issue.PurchaseType;

import org.json.JSONObject;

import app.telemetry.StringUtils;

public class PPIssue implements Parcelable {

	private String publicationId;
	private String issueId;
	
	private int size;

	private String title = null;
	private String issueNumber = null;
	private String coverPath = null;
	private String description = null;
	private String edition = null;
	private String coverImage = null;
	private String thumbnail = null;
	private String assetVersion = null;
	private String shareUrl = null;
	private String variantName = null;
	private String downloadUrl = null;
	private String previewUrl = null;
	private String galleryUrl = null;
	private String locale = null;
	private String releaseDate = null;
	private PPPart defaultPart;

	private int sortOrder;
	private String shareKey;
	private int position;
	private String subtitle;
	private String sourceUrl;
	private String localPath;
	private long timestamp;
	private String assetsJson;
	private int revision;
	private String category;
	/**
	 * Replaceable through setContents and the constructors; the Parcel constructor reads into this
	 * initial list, so it must exist before readList runs.
	 */
	private List contents = new ArrayList<>();
	private boolean featured;
    private PurchaseType accessType;
	private int[] pageSizes;
	
	/**
	 * isReady needs both fullyDownloaded and processed set; markFullyDownloaded and markProcessed
	 * each set one of them.
	 */
	private boolean available = false;
	private boolean fullyDownloaded = false;
	private boolean processed = false;
	
	private final List keywords = new ArrayList();
	/**
	 * LinkedHashMap keeps article groups in insertion order, which getSortedArticleUrls relies on
	 * for articles on the same page.
	 */
	private final Map groups = new LinkedHashMap();
	/**
	 * Maps asset name to URL, as putAsset stores them.
	 */
	private final Map assets = new HashMap();
	/**
	 * Page number n is stored at index n - 1.
	 */
	private final ArrayList pages = new ArrayList();
	private final List sections = new ArrayList();
	/**
	 * Distinct non-null parts in insertion order; findPartForPage returns the first one whose
	 * range covers a page.
	 */
	private final ArrayList parts = new ArrayList();

	// ------- Getters -------

	public String getPublicationId() {
		return publicationId;
	}

	public String getIssueId() {
		return issueId;
	}
	
	public int getSize() {
		return size;
	}
	
	public String getTitle() {
		return title;
	}

	public String getEdition() {
		return edition;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public int getRevision() {
		return revision;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getAssetVersion() {
		return assetVersion;
	}
	
	public String getVariantName() {
		return variantName;
	}

	public String getSubtitle() {
		return subtitle;
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * An empty locale is reported as unknown, and copies made through this getter store that word.
	 */
	public String getLocale() {
		String result = locale;
		if (StringUtils.isEmpty(locale)) {
			result = "unknown";
		}
		return result;
	}

	public String getReleaseDate() {
		return releaseDate;
	}
	
	public String getCoverImage() {
		return coverImage;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public String getShareKey() {
		return shareKey;
	}

	public List getContents() {
		return contents;
	}

	public List getKeywords() {
		return keywords;
	}

	public int getPosition() {
		return position;
	}

	public int getSortOrder() {
		return sortOrder;
	}

    public PurchaseType getAccessType() {
        return accessType;
    }

	public int[] getPageSizes() {
		return pageSizes;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getCategory() {
		return category;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isFeatured() {
		return featured;
	}

	public PPSection getLastSection() {
		// Returns a placeholder section with index 0 and an empty title rather than null when no
		// section was added.
		if (sections.isEmpty()) {
			return new PPSection(0, "");
		}
		return (PPSection) sections.get(sections.size() - 1);
	}
	
	/**
	 * index is 0-based into parts; an index outside the list throws IndexOutOfBoundsException.
	 */
	public PPPart getPart(int index) {
		return (PPPart) parts.get(index);
	}
	
	public ArrayList getParts() {
		return parts;
	}
	
	public PPPart findPartForPage(int pageNum) {
		// find the first part that reaches the page
		for (PPPart part : (ArrayList<PPPart>) parts) {
			// Parts are checked in insertion order and the end bound is exclusive: a part starting
			// at 10 with 5 pages matches page indexes 10 to 14 (0-based) only.
			if (pageNum >= part.getStartPage() && pageNum < (part.getStartPage() + part.getPageCount())) {
				return part;
			}
		}
		
		// or the base one if doesn't exist
		return defaultPart;
	}
	
	public PPPart getDefaultPart() {
		return defaultPart;
	}
	
	public int getPageCount() {
		return pages.size();
	}
	
	public PPPage getPage(int pageNumber) {
		// Page 1 is index 0; zero, negatives and numbers past the count give null instead of
		// throwing.
		if (pageNumber < 1 || pageNumber > pages.size()) {
			return null;
		}
		return (PPPage) pages.get((pageNumber - 1));
	}
	
	public List getSections() {
		return sections;
	}
	
	public Uri getGalleryUri() {
		Uri galUrl = null;
		// Without a stored gallery URL an address is built from publicationId and issueId, so a
		// Uri is returned in both cases.
		if (galleryUrl != null) {
			galUrl = Uri.parse(this.galleryUrl);
		} else {
			galUrl = Uri.parse("http://www.reader.example/site/pubsgallery-post.php?publicationId=" + publicationId + "&galleryId=" + issueId);
		}
		return galUrl;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}

	public float getPageRatio() {
		// The default is used only when the issue has no pages.
		float ratio = 1.4f;
		
		// apply the bounds of the first page
		PPPage firstPage = getPage(1);
		if (firstPage  != null) {
			Rect bounds = firstPage.getBounds();
			// Height over width of the first page's bounds: 1000 wide and 1400 high gives 1.4.
			return (float) bounds.height() / (float) bounds.width();
		}
		return ratio;
	}

	public String getAssetsJson() {
		Logger.log(this + " " + "setAssetsJson(): " + assetsJson);
		return assetsJson;
	}
	
	public List getAssets() {
		// Builds a new list of asset URLs on each call; its order follows the HashMap, not
		// insertion.
		return new ArrayList(assets.values());
	}
	
	public String getAssetUrl(String key) {
		return (String) assets.get(key);
	}
	
	public boolean containsPage(int pageNumber) {
		// True as soon as any article group reports the page; with no groups the answer is false.
		if (!groups.isEmpty()) {
			Iterator data = groups.entrySet().iterator();
			while (data.hasNext()) {
				Map.Entry thisEntry = (Map.Entry) data.next();
				ArticleInfo thisValue = (ArticleInfo) thisEntry.getValue();
				if (thisValue.hasPage(pageNumber)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * The first call with a key creates and stores an empty ArticleInfo; later calls with the same
	 * key return that same object.
	 */
	public ArticleInfo getOrCreateGroup(String key) {
		ArticleInfo result = (ArticleInfo) groups.get(key);
		if (result == null) {
			result = new ArticleInfo();
			groups.put(key, result);
		}
		return result;
	}

	/**
	 * The article urls of the issue (the keys of its groups), ordered by the first page each
	 * article is on; articles on the same page keep the order in which they were added.
	 */
	public List<String> getSortedArticleUrls() {
		// Every key comes from groups itself, so each get in the comparator finds its ArticleInfo;
		// Integer.compare avoids the overflow that subtracting extreme keys could cause.
		List<String> urls = new ArrayList<>((java.util.Set<String>) groups.keySet());
		Collections.sort(urls, (first, second) -> Integer.compare(
				((ArticleInfo) groups.get(first)).getFirstItemKey(),
				((ArticleInfo) groups.get(second)).getFirstItemKey()));
		return urls;
	}
	
	public String getLocalPath() {
		return localPath;
	}

	public boolean isFullyDownloaded() {
		return fullyDownloaded;
	}

	public boolean isProcessed() {
		return processed;
	}

	public boolean isReady() {
		return fullyDownloaded && processed;
	}
	
	/**
	 * Looks only at the stored field, so getGalleryUri's fallback address does not count.
	 */
	public boolean hasGalleryUrl() {
		return !StringUtils.isEmpty(galleryUrl);
	}
	
	public String getDisplayVersion() {
		// Computed from assetVersion on every call; nothing is cached.
		return PPUtilities.md5Hash(getAssetVersion());
	}
	
	public String getStoragePath() {
		// Asks the current AppConfiguration on every call; the path is not stored.
		return AppConfiguration.getInstance().getFeedsUrl(publicationId, issueId, false);
	}
	
	public boolean hasPreviewUrl() {
		return previewUrl != null;
	}
	
	public boolean hasAssets() {
		// True with any non-null assets JSON string, even an empty one, or with at least one part.
		return assetsJson != null || (parts != null && parts.size() > 0);
	}

	public boolean isFolio() {
		return false;
	}

	public boolean isHtml() {
		return false;
	}

	public boolean isHpub() {
		return false;
	}

	public boolean hasCoverImage() {
		return coverImage != null;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof lets a PPIssueFolio equal a plain PPIssue with the same ids; equals is called
		// on the other issue's ids, so those must be non-null.
		if (!(o instanceof PPIssue)) {
			return false;
		}
		PPIssue issue = (PPIssue) o;
		return issue.getPublicationId().equals(publicationId) && issue.getIssueId().equals(issueId);
	}
	
	@Override
	public String toString() {
		return "PPIssue - " + publicationId + "/" + issueId;
	}
	
	// ------- Setters -------
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setEdition(String edition) {
		this.edition = edition;
	}
	
	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	
	public void setGalleryUrl(String galleryUrl) {
		this.galleryUrl = galleryUrl;
	}
	
	public void setDefaultPart(PPPart defaultPart) {
		this.defaultPart = defaultPart;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public void setPublicationId(String publicationId) {
		this.publicationId = publicationId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public void setAssetVersion(String assetVersion) {
		// A null argument keeps the previous value; applyVariant assigns the field directly and so
		// does not pass through this check.
		if (assetVersion != null) {
			this.assetVersion = assetVersion;
		}
	}
	
	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setContents(List contents) {
		this.contents = contents;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

    public void setAccessType(PurchaseType accessType) {
        this.accessType = accessType;
    }

	public void setPageSizes(int[] pageSizes) {
		this.pageSizes = pageSizes;
	}

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	public void addPage(PPPage page) {
		pages.add(page);
	}
	
	public void addSection(PPSection section) {
		sections.add(section);
	}
	
	public void addPart(PPPart part) {
		// Skips null and any part already present by PPPart.equals, which ignores flags, so a part
		// equal except for flags is not added.
		if (!parts.contains(part) && part != null) {
			parts.add(part);
		}
	}
	
	public void putAsset(String url, String name) {
		// Keyed by name, so a second asset with the same name replaces the first URL.
		assets.put(name, url);
	}
	
	/**
	 * Overwrites the ids and most fields from the archived issue, nulls included; only
	 * assetVersion, kept when the new value is empty, and edition, kept when null, survive missing
	 * data.
	 */
	public void applyArchived(PPArchivedIssue archivedIssue) {
		this.publicationId = archivedIssue.getPublicationId();
		this.issueId = archivedIssue.getIssueId();

		String assetVersion = archivedIssue.getMetadataUrl();
		if (!StringUtils.isEmpty(assetVersion)) {
			this.assetVersion = assetVersion;
		}

		String edition = archivedIssue.getIssueType();
		if (edition != null) {
			this.edition = edition;
		}
		this.title = archivedIssue.getPublicationName();

		this.issueNumber = archivedIssue.getIssueName();
		this.subtitle = archivedIssue.getThumbnailsUrl();
		this.sourceUrl = archivedIssue.getThumbnailsUrl();
		this.galleryUrl = archivedIssue.getTableOfContentsUrl();
		this.releaseDate = archivedIssue.getPublishedOn();
		this.contents = archivedIssue.getPreviewPageList();
		this.sortOrder = archivedIssue.getProductId();
		this.category = archivedIssue.getStoreProductId();
		this.size = archivedIssue.getUniqueId();
		this.shareUrl = archivedIssue.getMetadataModifiedOn();
		// A preview maps to FORSALE, anything else to ARCHIVED.
		this.accessType = archivedIssue.isIssuePreview() ? PurchaseType.FORSALE : PurchaseType.ARCHIVED;
		this.pageSizes = archivedIssue.getTagIds();
	}
	
	public void applyVariant(IssueVariant issueVariant) {
		// A null variant leaves the issue unchanged.
		if (issueVariant != null) {
			// revision and size both take the variant's unique id; applyLocalPath reads revision,
			// so applyVariantPath uses this value only if it runs after this method.
			revision = issueVariant.getIssueUniqueId();
			setSize(issueVariant.getIssueUniqueId());
			assetVersion = issueVariant.getMetadataUrl();
			// shareUrl keeps its old value when the variant has no modified-on value.
			if (issueVariant.getMetadataModifiedOn() != null) {
				setShareUrl(issueVariant.getMetadataModifiedOn());
			}
			setContents(issueVariant.getPreviewPages());
			setVariantName(issueVariant.getUploadFilename());
            setEdition(issueVariant.getType());
			// On any failure inside readGalleryUrl the gallery URL keeps its previous value.
			readGalleryUrl(issueVariant);
		}
	}
	
	public void applyVariantPath(PageImageResolver resolver, IssueVariant variant) {
		// Does nothing unless both the resolver and the variant are non-null.
		if (resolver != null && variant != null) {
			applyLocalPath(resolver, variant.getVariantId());
		}
	}	
	
	public void setAssetsJson(String assetsJson) {
		Logger.log(this + " " + "setAssetsJson(): " + assetsJson);
		this.assetsJson = assetsJson;
	}

	public void markFullyDownloaded() {
		fullyDownloaded = true;
	}
	
	public void markProcessed() {
		processed = true;
	}

	private void applyLocalPath(PageImageResolver resolver, int variantId)	{
		if (resolver != null)	{
			// revision is passed as text at call time, and the size argument is fixed to small.
			localPath = resolver.getCoverUrl(String.valueOf(revision), variantId, publicationId, issueId, "small");
		}
	}
	
	private void readGalleryUrl(IssueVariant issueVariant) {
		Object tableOfContents = issueVariant.getObjectForKey("tableOfContents");
		// Skips both a missing value and one whose text is null, so a JSON null read from the
		// variant is not cast.
		boolean ok = tableOfContents != null && !StringUtils.equals("null", tableOfContents.toString());
		if (ok) {
			try {
				// The cast throws for a value that is not a JSONObject, and getString throws
				// without a galleryUrl entry; the empty catch then leaves galleryUrl unchanged.
				JSONObject jso = (JSONObject) tableOfContents;
				galleryUrl = jso.getString("galleryUrl");
			} catch (Exception e) {
			}
		}
	}
	
	// ------- Parcelable -------
	
	public static final Parcelable.Creator<PPIssue> CREATOR = new Parcelable.Creator<PPIssue>() {
		@Override
		public PPIssue createFromParcel(Parcel source) {
			return new PPIssue(source);
		}
		@Override
		public PPIssue[] newArray(int size) {
			return new PPIssue[size];
		}
	};

	/**
	 * Reads fields in the exact order writeToParcel writes them, so adding or moving a field needs
	 * the same change on both sides. locale appears twice in both sequences and the second read
	 * replaces the first. Parts, groups, assets, keywords and accessType are not in the parcel and
	 * keep their initial empty or null values.
	 */
	private PPIssue(Parcel source) {
		publicationId = source.readString();
		issueId = source.readString();
		size = source.readInt();
		title = source.readString();
		issueNumber = source.readString();
		coverPath = source.readString();
		description = source.readString();
		edition = source.readString();
		coverImage = source.readString();
		thumbnail = source.readString();
		assetVersion = source.readString();
		variantName = source.readString();
		downloadUrl = source.readString();
		previewUrl = source.readString();
		galleryUrl = source.readString();
		locale = source.readString();
		sortOrder = source.readInt();
		shareKey = source.readString();
		position = source.readInt();
		subtitle = source.readString();
		timestamp = source.readLong();
		shareUrl = source.readString();
		sourceUrl = source.readString();
		revision = source.readInt();
		assetsJson = source.readString();
		releaseDate = source.readString();
		category = source.readString();
		localPath = source.readString();
		available = source.readByte() != 0;
		featured = source.readByte() != 0;
		fullyDownloaded = source.readByte() != 0;
		processed = source.readByte() != 0;
		locale = source.readString();
		// Fills the list created by the field initializer.
		source.readList(contents, Integer.class.getClassLoader());
		pageSizes = source.createIntArray();
		
		source.readTypedList(pages, PPPage.CREATOR);
		if (pages.size() > 0) {
			// Restore each page's back-reference to this issue
			Iterator i = pages.iterator();
			while (i.hasNext()) {
				((PPPage)i.next()).setIssue(this);
			}
		}

		source.readTypedList(sections, PPSection.CREATOR);
		// A null default part written by writeParcelable is read back as null.
		defaultPart = source.readParcelable(PPPart.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here pairs with a read at the same position in the Parcel constructor; check
		// that constructor before changing the order.
		dest.writeString(publicationId);
		dest.writeString(issueId);
		dest.writeInt(size);
		dest.writeString(title);
		dest.writeString(issueNumber);
		dest.writeString(coverPath);
		dest.writeString(description);
		dest.writeString(edition);
		dest.writeString(coverImage);
		dest.writeString(thumbnail);
		dest.writeString(assetVersion);
		dest.writeString(variantName);
		dest.writeString(downloadUrl);
		dest.writeString(previewUrl);
		dest.writeString(galleryUrl);
		dest.writeString(locale);
		dest.writeInt(sortOrder);
		dest.writeString(shareKey);
		dest.writeInt(position);
		dest.writeString(subtitle);
		dest.writeLong(timestamp);
		dest.writeString(shareUrl);
		dest.writeString(sourceUrl);
		dest.writeInt(revision);
		dest.writeString(assetsJson);
		dest.writeString(releaseDate);
		dest.writeString(category);
		dest.writeString(localPath);
		dest.writeByte((byte) (available ? 1 : 0));
		dest.writeByte((byte) (featured ? 1 : 0));
		dest.writeByte((byte) (fullyDownloaded ? 1 : 0));
		dest.writeByte((byte) (processed ? 1 : 0));
		dest.writeString(locale);
		dest.writeList(contents);
		dest.writeIntArray(pageSizes);

		dest.writeTypedList(pages);

		dest.writeTypedList(sections);
		
		// The flags argument is passed on to PPPart.writeToParcel, which writes its own field
		// instead.
		dest.writeParcelable(defaultPart, flags);
	}

	// ------- Constructors -------

	public PPIssue(long timestamp, String publicationId, String issueId, String title, String issueNumber, String coverPath, String description, String edition, String coverImage, String thumbnail, String assetVersion, String shareUrl,String variantName,
                   String downloadUrl, String previewUrl, String galleryUrl, String locale, String sourceUrl, int revision, String assetsJson, String releaseDate, boolean available, List contents, int position, boolean fullyDownloaded,
                   boolean ready, PPPart defaultPart, String subtitle, String shareKey, boolean featured, int sortOrder, String category, int size, PurchaseType accessType, int[] pageSizes, String localPath) {
		this.timestamp = timestamp;
		this.publicationId = publicationId;
		this.issueId = issueId;
		this.title = title;
		this.issueNumber = issueNumber;
		this.coverPath = coverPath;
		this.description = description;
		this.edition = edition;
		this.coverImage = coverImage;
		this.thumbnail = thumbnail;
		this.assetVersion = assetVersion;
		this.shareUrl = shareUrl;
		this.variantName = variantName;
		this.downloadUrl = downloadUrl;
		this.previewUrl = previewUrl;
		this.galleryUrl = galleryUrl;
		this.locale = locale;
		this.sourceUrl = sourceUrl;
		this.revision = revision;
		this.assetsJson = assetsJson;
		this.releaseDate = releaseDate;
		this.available = available;
		// contents and pageSizes are stored as given, so the caller and this issue share the same
		// objects.
		this.contents = contents;
		this.position = position;
		this.fullyDownloaded = fullyDownloaded;
		// The ready argument sets only processed; isReady also needs fullyDownloaded to be true.
		this.processed = ready;
		this.defaultPart = defaultPart;
		this.subtitle = subtitle;
		this.shareKey = shareKey;
		this.featured = featured;
		this.sortOrder = sortOrder;
		this.category = category;
		this.size = size;
		this.accessType = accessType;
		this.pageSizes = pageSizes;
		this.localPath = localPath;
	}

	/**
	 * Copies scalar fields and takes its own copies of contents and pageSizes, while defaultPart
	 * is shared. Pages, sections, parts, keywords, groups and assets start empty. Because
	 * galleryUrl comes through getGalleryUri, copying a source with no gallery URL yields a copy
	 * whose hasGalleryUrl is true.
	 */
	public PPIssue(PPIssue source) {
		timestamp = source.getTimestamp();
		publicationId = source.getPublicationId();
		issueId = source.getIssueId();
		title = source.getTitle();
		issueNumber = source.getIssueNumber();
		coverPath = source.getCoverPath();
		description = source.getDescription();
		edition = source.getEdition();
		coverImage = source.getCoverImage();
		thumbnail = source.getThumbnail();
		assetVersion = source.getAssetVersion();
		shareUrl = source.getShareUrl();
		variantName = source.getVariantName();
		downloadUrl = source.getDownloadUrl();
		previewUrl = source.getPreviewUrl();
		galleryUrl = source.getGalleryUri().toString();
		locale = source.getLocale();
		sourceUrl = source.getSourceUrl();
		revision = source.getRevision();
		assetsJson = source.getAssetsJson();
		releaseDate = source.getReleaseDate();
		available = source.isAvailable();
		// ArrayList's copy constructor throws on null, so the source's contents must be non-null.
		contents = new ArrayList(source.getContents());
		position = source.getPosition();
		fullyDownloaded = source.isFullyDownloaded();
		processed = source.isProcessed();
		defaultPart = source.getDefaultPart();
		subtitle = source.getSubtitle();
		shareKey = source.getShareKey();
		featured = source.isFeatured();
		sortOrder = source.getSortOrder();
		category = source.getCategory();
		size = source.getSize();
		accessType = source.getAccessType();
		int[] sourcePageSizes = source.getPageSizes();
		pageSizes = (sourcePageSizes == null) ? null : sourcePageSizes.clone();
		localPath = source.getLocalPath();
	}

	/**
	 * Each field is set from the IssueModel getter shown next to it; fields not assigned here keep
	 * their defaults.
	 */
	public PPIssue(IssueModel issue) {
		publicationId = issue.getPublicationId();

		issueId = issue.getIssueId();
		title = issue.getIssueName();
		issueNumber = issue.getPublicationUrl();
		description = issue.getPublicationName();
		edition = issue.getStoreProductId();
		galleryUrl = issue.getGalleryUrl();
		locale = issue.getThumbnailsUrl();

		String variantId = issue.getVariantId();
		// An empty variant id gives -1; otherwise the text must parse as an int, so "42" gives 42
		// and non-numeric text throws NumberFormatException.
		revision = StringUtils.isEmpty(variantId) ? -1 : Integer.valueOf(variantId);

		Date publishedDate = issue.getPublishedDate();
		releaseDate = (publishedDate != null)
				? publishedDate.toString()
				: null;
		
		available = issue.isLocked();
		sortOrder = issue.getIssueNumber();
		category = issue.getTableOfContentsUrl();
		accessType = issue.getDownloadState();
		pageSizes = issue.getTagIds();
		
		Uri coverUri = issue.getCoverUri();
		// With no cover URI localPath is empty rather than null.
		localPath = (coverUri != null)
				? coverUri.toString()
				: "";
	}

	/**
	 * Only the two ids are set; every other field keeps its default.
	 */
	public PPIssue(String publicationId, String issueId) {
		this.publicationId = publicationId;
		this.issueId = issueId;
	}
	
}
