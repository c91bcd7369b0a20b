/*
 * Adds panorama view parameters to an overlay: a field of view with its minimum and maximum, the
 * initial X and Y rotation, and four rotation limits. Each is read from the first data element and
 * defaults to 0.0.
 */
package app.overlay;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

import app.overlay2.AttributeUtil;

public class PanoramaOverlayData extends OverlayData 
{
	private double rotationY;
	private double rotationX;
	private double fovMin;
	private double fovMax;
	private double fov;
	private double upLimit;
	private double downLimit;
	private double rightLimit;

	private double leftLimit;

	public PanoramaOverlayData(FolioItem parent, Element node)
	{
		super(parent, node);
		Element dataElement = (Element) node.getElementsByTagName("data").item(0);
		// With no data element every field keeps Java's default of 0.0, which matches the
		// per-element defaults used below.
		if (dataElement != null)
		{
			this.fov = AttributeUtil.getDoubleElement(dataElement, "fov", 0.0, true);
			this.rotationX = AttributeUtil.getDoubleElement(dataElement, "rotX", 0.0, true);
			this.rotationY = AttributeUtil.getDoubleElement(dataElement, "rotY", 0.0, true);
			this.fovMin = AttributeUtil.getDoubleElement(dataElement, "fovMin", 0.0, true);
			this.fovMax = AttributeUtil.getDoubleElement(dataElement, "fovMax", 0.0, true);
			this.upLimit = AttributeUtil.getDoubleElement(dataElement, "upLimit", 0.0, true);
			this.downLimit = AttributeUtil.getDoubleElement(dataElement, "downLimit", 0.0, true);
			this.leftLimit = AttributeUtil.getDoubleElement(dataElement, "leftLimit", 0.0, true);
			this.rightLimit = AttributeUtil.getDoubleElement(dataElement, "rightLimit", 0.0, true);
		}
	}
}
