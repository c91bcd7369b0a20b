/*
 * Viewport overlay that reads an anchor point and initial portrait and landscape bounds from its
 * <data> section through AttributeUtil. Without <data> all three stay null.
 */
package app.overlay;

import android.graphics.PointF;
import android.graphics.Rect;

import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public class ViewportOverlayData extends OverlayData {
	private final String anchorPointKey = "anchorPoint";
	private final String initialViewportKey = "initialViewport";

	private PointF anchorPoint;
	private Rect portraitBounds2;
	private Rect landscapeBounds2;

	public ViewportOverlayData(FolioItem parent, Element node) {
		super(parent, node);

		// pick up the data
		Element data = (Element) node.getElementsByTagName("data").item(0);
		if (data != null) {
			anchorPoint = AttributeUtil.getPoint((Element) data.getElementsByTagName(anchorPointKey).item(0));

			// Once <data> exists, an <initialViewport> element is required, since both bounds are
			// read from it directly.
			Element viewport = (Element) data.getElementsByTagName(initialViewportKey).item(0);
			portraitBounds2 = AttributeUtil.getRectangle((Element) viewport.getElementsByTagName("portraitBounds")
					.item(0));
			landscapeBounds2 = AttributeUtil.getRectangle((Element) viewport.getElementsByTagName("landscapeBounds")
					.item(0));
		}
	}

	public Rect getPortraitBounds2() {
		return portraitBounds2;
	}

	public Rect getLandscapeBounds2() {
		return landscapeBounds2;
	}

}
