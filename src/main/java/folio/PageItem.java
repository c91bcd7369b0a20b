package folio;

import android.graphics.Rect;

import com.ralsavia.folioreader.ContentStackData;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.overlay2.AttributeUtil;

/**
 * One region of a folio page (a {@code <region>} element of a content stack): its title texts,
 * its web address and thumbnail, whether it is hidden, and its bounds in each orientation.
 */
public class PageItem {

    private ContentStackData stack;
    private String title;
    private String subtitle;
    private String shortName;
    private String url;
    private String thumbnailUrl;
    private boolean hidden;
    private Rect portraitBounds;
    private Rect landscapeBounds;

    public PageItem() {
    }

    public PageItem(ContentStackData stack, Element element) {
        this.stack = stack;
        this.title = attribute(element, "title");
        this.subtitle = attribute(element, "subtitle");
        this.shortName = attribute(element, "shortName");
        this.url = attribute(element, "url");
        this.thumbnailUrl = attribute(element, "thumbnailUrl");
        this.hidden = AttributeUtil.getBooleanAttribute(element, "hidden", false);
        this.portraitBounds = bounds(element, "portraitBounds");
        this.landscapeBounds = bounds(element, "landscapeBounds");
    }

    /**
     * @return the attribute's value, or null when the element lacks it
     */
    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * @return the rectangle of the first child element with that name, or an empty Rect
     */
    private static Rect bounds(Element element, String name) {
        NodeList nodes = element.getElementsByTagName(name);
        Rect rect = nodes.getLength() > 0 ? AttributeUtil.getRectangle((Element) nodes.item(0)) : null;
        return rect != null ? rect : new Rect();
    }

    public ContentStackData getStack() {
        return stack;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Rect getPortraitBounds() {
        return portraitBounds;
    }

    public Rect getLandscapeBounds() {
        return landscapeBounds;
    }
}
