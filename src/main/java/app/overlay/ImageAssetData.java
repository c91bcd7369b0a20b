/*
 * Image asset of an overlay read from one element: its text is the image path, and its attributes
 * give id, content type (raster by default), tag and size. On screens with a density scale of 2.0
 * or more the path may first be rewritten to an alternate asset directory listed in the image
 * content element, then converted to a Uri. Width, height and label are served from the stored
 * size and Uri.
 */
package app.overlay;

import android.net.Uri;

import geometry.Size;
import app.reader.model.PageLayoutItem;
import app.telemetry.StringUtils;
import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.reader.util.FileUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImageAssetData extends PageLayoutItem {

	private final Uri uri;
	private final FolioDocument.ContentType type;
	private final String tag;
	private final Size size;

	public ImageAssetData(OverlayData parent, Element node, Element imageContent) {
		super(parent, node);

		folioId = node.getAttribute("id");

		if (FileUtils.getDensityScale() >= 2.0) {
			String src = resolveAlternateSource(node, imageContent);
			uri = getContentStack().toUri(src, false);
		} else {
			uri = getContentStack().toUri(node.getTextContent(), false);
		}

		type = (FolioDocument.ContentType) AttributeUtil.getEnumAttribute(node, "type", FolioDocument.ContentType.RASTER,
				FolioDocument.ContentType.class);

		tag = node.getAttribute("tag");

		// A missing width or height becomes 0.
		double w = AttributeUtil.getDoubleAttribute(node, "width", 0);
		double h = AttributeUtil.getDoubleAttribute(node, "height", 0);
		size = new Size(w, h);
	}

	/**
	 * The last alternate whose scale does not exceed the density wins, not the largest one: at
	 * density 3.0 with entries scale 2 then scale 3, the scale 3 path replaces basePath in the
	 * source. With no imageContent or no matching entry the text content is returned unchanged.
	 */
	private String resolveAlternateSource(Element node, Element imageContent) {
		String src = node.getTextContent();
		if (imageContent != null) {
			String basePath = imageContent.getAttribute("basePath");

			NodeList nodeList = imageContent.getElementsByTagName("overlayAssetAlternate");
			String path = "";
			for (int i = 0; nodeList.getLength() > i; i++) {
				Element iterNode = (Element) nodeList.item(i);
				float scale = (float) AttributeUtil.getDoubleAttribute(iterNode, "scale", 0);
				if (FileUtils.getDensityScale() >= scale) {
					path = iterNode.getAttribute("path");
				}
			}

			if (!StringUtils.isBlank(path)) {
				src = src.replace(basePath, path);
			}
		}
		return src;
	}

	public Size getSize() {
		return size;
	}

	public Uri getUri() {
		return uri;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public float getHeight() {
		return (float) size.getHeight();
	}

	@Override
	public float getWidth() {
		return (float) size.getWidth();
	}

	@Override
	public String getLabel() {
		return uri.toString();
	}

	@Override
	public FolioDocument.ContentType getType() {
		return type;
	}
}
