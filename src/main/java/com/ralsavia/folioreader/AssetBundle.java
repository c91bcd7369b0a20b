/*
 * Wraps one parsed asset element as a page layout item whose label, size and content type come
 * from its renditions. The constructor turns each assetRendition element into a ResourceItem owned
 * by this bundle. The overridden getters then look up the rendition with the CONTENT role and
 * return null or zero when there is none. getThumbnailDimensions does the same lookup for the
 * THUMBNAIL role, and the content path is only stored and returned.
 */
package com.ralsavia.folioreader;

import app.reader.model.PageLayoutItem;
import app.reader.model.ResourceItem;
import app.reader.model.SourcedSize;
import app.overlay2.AttributeUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AssetBundle extends PageLayoutItem {
	private String contentPath = null;
	private final ArrayList renditions = new ArrayList();
	
	public AssetBundle(ContentStackData parent, Element element) {
		super(parent, element);
		
		// getElementsByTagName matches all descendants, not only direct children, so nested
		// assetRendition elements are also collected, in document order.
		NodeList renditions = element.getElementsByTagName("assetRendition");
		for (int i = 0; i < renditions.getLength(); i++) {
			Element rendition = (Element) renditions.item(i);
			
			this.renditions.add(new ResourceItem(this, rendition));
		}
	}
	
	private ResourceItem getContentRendition() {
		return AttributeUtil.findByType(getRenditions(), FolioDocument.ViewRole.CONTENT);
	}
	
	/**
	 * Returns the first rendition in document order whose role is the same enum constant as
	 * targetRole, skipping null entries, or null when none matches.
	 */
	public ResourceItem findRendition(FolioDocument.ViewRole targetRole) {
		ResourceItem result = null;
		
		for (int j = 0; j < renditions.size(); j++) {
			ResourceItem rendition = (ResourceItem) renditions.get(j);
			if(rendition != null) {
				if(rendition.getRole() == targetRole) {
				result = rendition;
				break;
				}
			}
		}
		
		return result;
	}
	
	public ArrayList getRenditions() {
		return renditions;
	}
	
	public Object getSelf() {
		return this;
	}

	public SourcedSize getThumbnailDimensions() {
		ResourceItem thumbnailRendition = AttributeUtil.findByType(getRenditions(), FolioDocument.ViewRole.THUMBNAIL);
		// Pairs the thumbnail's source with its size; null when the bundle has no thumbnail
		// rendition.
		return thumbnailRendition!=null?new SourcedSize(thumbnailRendition.getSource(), thumbnailRendition.getSize()):null;
	}
	
	public void setContentPath(String path) {
		contentPath = path;
	}

	@Override
	public String getLabel() {
		ResourceItem rendition = getContentRendition();
		return rendition!=null?rendition.getSource():null;
	}

	@Override
	public float getWidth() {
		ResourceItem rendition = getContentRendition();
		// Width and height fall back to 0 when the bundle has no content rendition.
		return rendition!=null?(float) rendition.getSize().getWidth():0;
	}

	@Override
	public FolioDocument.ContentType getType() {
		ResourceItem rendition = getContentRendition();
		return rendition!=null?rendition.getType():null;
	}

	@Override
	public float getHeight() {
		ResourceItem rendition = getContentRendition();
		return rendition!=null?(float) rendition.getSize().getHeight():0;
	}

	public String getContentPath() {
		return contentPath;
	}


}
