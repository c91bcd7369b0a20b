/*
 * Extends the issue model with folio state: a FolioState, a folio name and an ordered page map,
 * and reports itself as a folio through isFolio. It is built either by copying a plain PPIssue's
 * scalar fields or from the two ids and an availability flag. The storage path is not stored but
 * asked of the current IssueCache on each call.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.issue.PPIssue;

import app.cache.download.IssueCache;

import folio.FolioState;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PPIssueFolio extends PPIssue {

	private FolioState folioState;
	private String folioName;
	private LinkedHashMap pageMap;

	public PPIssueFolio(PPIssue source) {
		// source.isReady() fills the processed flag, so the copy is processed only if the source
		// was both downloaded and processed; a missing gallery URL arrives as getGalleryUri's
		// fallback address. Contents and pageSizes are the source's own objects, while pages,
		// sections, parts, groups and assets start empty.
		super(source.getTimestamp(), source.getPublicationId(), source.getIssueId(),
				source.getTitle(), source.getIssueNumber(), source.getCoverPath(), source.getDescription(), source.getEdition(), source.getCoverImage(), source.getThumbnail(),
				source.getAssetVersion(), source.getShareUrl(), source.getVariantName(), source.getDownloadUrl(), source.getPreviewUrl(), source.getGalleryUri().toString(),
				source.getLocale(), source.getSourceUrl(), source.getRevision(), source.getAssetsJson(), source.getReleaseDate(), source.isAvailable(), source.getContents(),
				source.getPosition(), source.isFullyDownloaded(), source.isReady(), source.getDefaultPart(), source.getSubtitle(), source.getShareKey(), source.isFeatured(),
				source.getSortOrder(), source.getCategory(), source.getSize(), source.getAccessType(), source.getPageSizes(), source.getLocalPath());
	}
	
	// --------- Constructors ---------

	public PPIssueFolio(String publicationId, String issueId, Boolean isAvailable) {
		// setAvailable takes a primitive, so a null isAvailable throws NullPointerException on
		// unboxing.
		super(publicationId, issueId);
		setAvailable(isAvailable);
	}

	// --------- Getters ---------
	
	public FolioState getFolioState() {
		return folioState;
	}

	public String getFolioStoragePath() {
		return IssueCache.getCurrentInstance().getIssueRootPath(this);
	}

	public String getFolioName() {
		return folioName;
	}

	public HashMap getPageMap() {
		return pageMap;
	}

	// --------- Setters ---------
	
	public void setFolioState(FolioState state) {
		folioState = state;
	}

	public void setFolioName(String name) {
		folioName = name;
	}

	public void setPageMap(LinkedHashMap map) {
		pageMap = map;
	}

	// --------- Overrides ---------
	
	@Override
	public boolean isFolio() {
		return true;
	}
	
}
