/*
 * Holds one gesture binding read from a DOM element: the handler attribute, a swipe type that
 * defaults to VERTICALSWIPE, and a reverseDirection flag that defaults to false. All three are
 * fixed at construction and are only read afterwards.
 */
package app.overlay;

import com.ralsavia.folioreader.FolioDocument;

import org.w3c.dom.Element;

import app.overlay2.AttributeUtil;

public class GestureData 
{
	private final String handler;
	private final FolioDocument.SwipeDirection type;
	private final boolean reverseDirection;


	GestureData(Element element)
	{
		this.type = (FolioDocument.SwipeDirection) AttributeUtil.getEnumAttribute(element, "type", FolioDocument.SwipeDirection.VERTICALSWIPE, FolioDocument.SwipeDirection.class);
		this.handler = element.getAttribute("handler");
		this.reverseDirection = AttributeUtil.getBooleanAttribute(element, "reverseDirection", false);
	}

	public String getHandler()
	{
		return handler;
	}

	public FolioDocument.SwipeDirection getType()
	{
		return type;
	}

	public boolean isReverseDirection()
	{
		return reverseDirection;
	}
}
