/*
 * Image overlay settings read from child elements: background and PDF background colours, each
 * with a separate alpha, plus vertical and horizontal justification that default to centred. The
 * colour getters merge the stored colour with its alpha only when read.
 */
package app.overlay;

import android.graphics.Color;

import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public class ImageOverlayData extends OverlayData {
	private static final FolioDocument.VerticalOverlay DEFAULT_VERTICAL_JUSTIFICATION = FolioDocument.VerticalOverlay.PP_IMAGE_OVERLAY_CENTERVERTICAL;
	private static final FolioDocument.HorizontalOverlay DEFAULT_HORIZONTAL_JUSTIFICATION = FolioDocument.HorizontalOverlay.PP_IMAGE_OVERLAY_CENTERHORIZONTAL;

	private int backgroundColor;
	private float backgroundAlpha;

	private int pdfBackgroundColor;
	private float pdfBackgroundAlpha;

	private FolioDocument.VerticalOverlay verticalJustification;
	private FolioDocument.HorizontalOverlay horizontalJustification;

	public ImageOverlayData(FolioItem parent, Element node) {
		super(parent, node);

		// Defaults give a black background with alpha 0.0, fully transparent, and a white PDF
		// background with alpha 1.0, opaque.
		backgroundColor = AttributeUtil.getColorElement(node, "backgroundColor", Color.BLACK, true);
		backgroundAlpha = (float) AttributeUtil.getDoubleElement(node, "backgroundAlpha", 0.0, true);

		pdfBackgroundColor = AttributeUtil.getColorElement(node, "pdfBackgroundColor", Color.WHITE, true);
		pdfBackgroundAlpha = (float) AttributeUtil.getDoubleElement(node, "pdfBackgroundAlpha", 1.0, true);

		verticalJustification = AttributeUtil.getVerticalAlignment(node, "verticalJustification",
				DEFAULT_VERTICAL_JUSTIFICATION, true);
		horizontalJustification = AttributeUtil.getHorizontalAlignment(node, "horizontalJustification",
				DEFAULT_HORIZONTAL_JUSTIFICATION, true);
	}

	/**
	 * Replaces the colour's own alpha with alpha * 255 truncated to int, keeping red, green and
	 * blue; e.g. alpha 0.5 gives 127 and alpha 1.0 gives 255.
	 */
	private int withAlpha(int color, float alpha) {
		int newColor = Color.argb((int) (alpha * 255), Color.red(color), Color.green(color),
				Color.blue(color));
		return newColor;
	}

	public FolioDocument.HorizontalOverlay getHorizontalJustification() {
		return horizontalJustification;
	}

	public int getPdfBackgroundColor() {
		return withAlpha(pdfBackgroundColor, pdfBackgroundAlpha);
	}

	public FolioDocument.VerticalOverlay getVerticalJustification() {
		return verticalJustification;
	}

	public int getBackgroundColor() {
		return withAlpha(backgroundColor, backgroundAlpha);
	}

}
