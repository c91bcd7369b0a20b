/*
 * Turns catalog data into a ready PPIssue. mapIssue looks up the issue's entry through ApiService
 * and copies its descriptive fields onto the given issue. applyEntry then either attaches the
 * entry's own parts or fetches the variant's assets and lets applyContentType shape them by
 * content type. applyArchivedIssue runs that last stage from a PPArchivedIssue. For folio content
 * a new PPIssueFolio is returned in place of the issue passed in, so callers must use the returned
 * value.
 */
package app.issue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPUtilities;

import app.catalog.Issue;
import app.catalog.IssueAsset;
import app.catalog.IssueList;

import api.ApiService;

import category.CategoryAdapter;

import folio.FolioState;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class IssueMapper {

    /**
     * Adds every part in order. A default part is set only when the list holds exactly one, so
     * three parts leave the default untouched and an empty list changes nothing.
     */
    private void addParts(@NonNull PPIssue holder, @NonNull List<PPPart> parts) {
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = parts.get(i);
            holder.addPart(part);
            if ((i == 0 && parts.size() == 1)) {
                holder.setDefaultPart(part);
            }
        }
    }

    /**
     * With no assets for the variant the issue is returned unchanged and without parts; otherwise
     * the entry's variant parts act as the preview page list.
     */
    private PPIssue applyRemoteAssets(PPIssue holder, Issue entity, String contentType, int variantIndex, ApiService service, boolean issueIsAvailable) {
        List<IssueAsset> assets = service.getItems(entity.getUniqueId(), variantIndex, issueIsAvailable);
        return assets == null || assets.isEmpty()
                ? holder
                : applyContentType(holder, contentType, assets, entity.getVariantParts(), entity.getMetadataUrlFor(holder.getPageSizes(), holder.isAvailable(), holder.getAccessType()));
    }

    private String formatPublishedDate(Issue entity) {
        String releaseDate = "1900-01-01 12:00:00";
        Date publishedOn = entity.getPublishedOn();
        if (publishedOn != null) {
            releaseDate = PPUtilities.formatDateTime(publishedOn);
        }
        return releaseDate;
    }

    /**
     * Builds one part per asset; with a page list, only the parts holding one of its pages are kept.
     */
    private List<PPPart> buildParts(@NonNull List<IssueAsset> assets, @Nullable List<Integer> articles, boolean issueIsAvailable) {
        // Each part's offset counts the pages of all earlier assets, kept or not, so assets of 4,
        // 3 and 5 pages get offsets 0, 4 and 7 whatever the filter drops.
        int cumulatedPageCount = 0;
        List<PPPart> results = new ArrayList<>();
        for (int i = 0, l = assets.size(); i < l; i++) {
            IssueAsset a = assets.get(i);
            PPPart part = new PPPart(a, cumulatedPageCount);
            // The page filter applies only to available issues that come with a page list;
            // otherwise every asset becomes a part.
            if (issueIsAvailable && articles != null) {
                if (containsPageInRange(cumulatedPageCount, part, articles)) results.add(part);
            } else {
                results.add(part);
            }
            cumulatedPageCount += part.getPageCount();
        }
        return results;
    }

    private boolean containsPageInRange(int cumulatedPageCount, PPPart part, List<Integer> articles) {
        boolean containsPageInRange = false;
        // Part offsets are 0-based while list entries are 1-based, hence m + 1. Offset 4 with 3
        // pages checks pages 5, 6 and 7 and stops at the first hit; a part of 0 pages never
        // matches.
        pageInRange: for(int m = cumulatedPageCount; m< part.getPageCount() + cumulatedPageCount; m++) {
            if(articles.contains(m + 1)) {
                containsPageInRange = true;
                break pageInRange;
            }
        }
        return containsPageInRange;
    }

    private PPIssue applyContentType(@NonNull PPIssue holder, String contentType, List<IssueAsset> assets, List<Integer> articles, String metadataUrl) {
        PPIssue result;
        // Null or empty assets leave the issue as it is, without even the assets JSON.
        if (assets == null || assets.isEmpty()) return holder;
        JSONArray array = new JSONArray();
        for (int i = 0; i < assets.size(); i++) {
            IssueAsset a = assets.get(i);
            array.put(a.toString());
        }
        // The JSON array of asset strings is stored for every content type, unknown ones included,
        // before the switch.
        holder.setAssetsJson(array.toString());
        boolean issueIsAvailable = holder.isAvailable();
        int downloadedAssetIndex = 0;
        // contentType must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (contentType) {
            case "pdf":
                List<PPPart> list = buildParts(assets, articles, issueIsAvailable);
                addParts(holder, list);
                result = holder;
                break;
            case "hpub":
                List<PPPart> parts = buildParts(assets, null, issueIsAvailable);
                // Index 0 exists because assets is non-empty here and buildParts without a page
                // list keeps one part per asset. hpub sets only the preview url and adds no parts.
                PPPart part = parts.get(downloadedAssetIndex);
                holder.setPreviewUrl(part.getName());
                result = holder;
                break;
            case "folio":
                PPIssueFolio folio = new PPIssueFolio(holder);
                applyFolioAssets(folio, metadataUrl, assets);
                result = folio;
                break;
            default:
                result = holder;
        }
        return result;
    }

    private void applyFolioAssets(@NonNull PPIssueFolio folio, @NonNull String metadataUrl, List<IssueAsset> assets) {
        // Stays null when no html asset is present; when there are several, the last one wins.
        FolioState state = null;
        LinkedHashMap<String, String> pages = new LinkedHashMap<>();
        for (int i = 0; i < assets.size(); i++) {
            IssueAsset a = assets.get(i);
            String assetUrl = a.getStringForKey("assetUrl");
            int size = a.getIntForKey("assetSizeInBytes", 0);
            switch (a.getAssetType()) {
                case "html":
                    state = new FolioState(size, assetUrl);
                    break;
                case "stack":
                    String fileName = a.getStringForKey("assetName");
                    // The LinkedHashMap keeps stack pages in asset order; a repeated asset name
                    // replaces the url but keeps its first position.
                    pages.put(fileName, assetUrl);
                    break;
            }
        }
        // The metadata url becomes the folio name, which ArchiveIssueCallback reads as the folio
        // root url.
        folio.setFolioName(metadataUrl);
        folio.setFolioState(state);
        folio.setPageMap(pages);
    }

    private PPIssue applyEntry(@NonNull PPIssue holder, Issue entity, String contentType, ApiService service, boolean issueIsAvailable) {
        PurchaseType storeType = holder.getAccessType();
        int[] sizes = holder.getPageSizes();
        int variantIndex = entity.getVariantIndex(storeType, holder.isAvailable(), sizes);
        // A content type of "none" or a variant index of -1 skips the asset fetch and adds the
        // entry's own parts instead.
        return !contentType.equals("none") && variantIndex != -1
                ? applyRemoteAssets(holder, entity, contentType, variantIndex, service, issueIsAvailable)
                : addAllParts(holder, entity);
    }

    private PPIssue addAllParts(@NonNull PPIssue holder, Issue entity) {
        List<PPPart> parts = entity.getParts();
        addParts(holder, parts);
        return holder;
    }

    public PPIssue applyArchivedIssue(@NonNull PPIssue holder, @NonNull PPArchivedIssue archivedIssue) throws JSONException {
        // Archived data is applied first, then the content type, preview pages and metadata url
        // all come from the archived issue. A JSONException from parseAssets propagates to the
        // caller.
        holder.applyArchived(archivedIssue);
        List<IssueAsset> assets = archivedIssue.parseAssets();
        String contentType = archivedIssue.getIssueType();
        List<Integer> articles = archivedIssue.getPreviewPageList();
        String metadataUrl = archivedIssue.getMetadataUrl();
        return applyContentType(holder, contentType, assets, articles, metadataUrl);
    }

    PPIssue mapIssue(@Nullable PPIssue originalIssue, @NonNull ApiService api, @NonNull CategoryAdapter map, boolean issueIsAvailable) {
        IssueList list;
        Issue entity;
        PurchaseType storeType;
        int[] sizes;
        String publicationUniqueId, issueUniqueId;
        PPIssue holder = originalIssue;
        // A null issue yields null, and a missing list or entry returns the issue with none of the
        // fields below set.
        if (holder == null) return null;
        publicationUniqueId = holder.getPublicationId();
        issueUniqueId = holder.getIssueId();
        // Available issues are fetched through getCachedPublicationIssue, the rest through getIssueList.
        list = issueIsAvailable ? api.getCachedPublicationIssue(publicationUniqueId, issueUniqueId) : api.getIssueList(publicationUniqueId, issueUniqueId);
        if (list == null || !list.hasData()) return holder;
        entity = list.findIssue(issueUniqueId);
        if (entity == null || !entity.hasData()) return holder;
        storeType = holder.getAccessType();
        sizes = holder.getPageSizes();
        // The title is the publication name found by the issue's publication id in the
        // synchronously loaded publication list.
        holder.setTitle(map.getPublicationListSync().getPublication(map.getPublicationListSync().indexOfPublicationId(holder.getPublicationId())).getPublicationName());
        holder.setIssueNumber(entity.getIssueName());
        String contentType = entity.getVariantLabel(storeType, issueIsAvailable, sizes);
        holder.setEdition(contentType);
        String thumbnail = entity.getThumbnailsUrl(sizes, issueIsAvailable, storeType);
        // The thumbnail url is stored both as source url and as subtitle.
        holder.setSourceUrl(thumbnail);
        holder.setSubtitle(thumbnail);
        String galleryUrl = entity.getTableOfContentsUrl(storeType, issueIsAvailable, sizes);
        holder.setGalleryUrl(galleryUrl);
        String releaseDate = formatPublishedDate(entity);
        holder.setReleaseDate(releaseDate);
        List<Integer> previewPages = entity.getVariantParts();
        holder.setContents(previewPages);
        int sortOrder = entity.getProductId();
        holder.setSortOrder(sortOrder);
        holder.setCategory(entity.getProductStoreId());
        // The entry's unique id must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException out of this method.
        holder.setSize(Integer.parseInt(entity.getUniqueId()));
        String metadataUrl = entity.getMetadataUrlFor(sizes, issueIsAvailable, storeType);
        // Stored as asset version; ArchiveIssueCallback reads it back as the metadata url.
        holder.setAssetVersion(metadataUrl);
        String shareUrl = entity.getMetadataModifiedOn(storeType, issueIsAvailable, sizes);
        holder.setShareUrl(shareUrl);
        String variantName = entity.getVariantKey(storeType, issueIsAvailable, sizes);
        holder.setVariantName(variantName);
        holder = applyEntry(holder, entity, contentType, api, issueIsAvailable);
        return holder;
    }

}
