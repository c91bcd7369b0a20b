/*
 * Base class for typed widget properties, each built from an XML element that has a required id
 * and a label. parse maps an element's tag name to its subclass and returns null for unknown tags,
 * which WidgetConfiguration then skips.
 */
package widget;

import com.ralsavia.folioreader.FolioItem;

import debug.Check;

import org.w3c.dom.Element;

import app.overlay2.AttributeUtil;

public abstract class WidgetProperty {
    private final String id;
    private final String label;

    protected WidgetProperty(FolioItem parent, Element element) {
        this.id = element.getAttribute("id");
        // The id must not be blank. getAttribute returns "" when the attribute is missing, which
        // fails this check.
        Check.isTrue(!AttributeUtil.isBlank(this.id));
        // A property element without a label descendant throws NullPointerException here.
        this.label = element.getElementsByTagName("label").item(0).getNodeValue();
    }

    public static WidgetProperty parse(FolioItem parent, Element element, String basePath) {
        String tagName = element.getTagName();
        if (tagName.equals("fileProperty")) {
            return new FileProperty(parent, element, basePath);
        } else if (tagName.equals("stringProperty")) {
            return new StringProperty(parent, element);
        } else if (tagName.equals("numberProperty")) {
            return new NumberProperty(parent, element);
        } else if (tagName.equals("stringListProperty")) {
            return new StringListProperty(parent, element);
        } else {
            return tagName.equals("booleanProperty") ? new BooleanProperty(parent, element) : null;
        }
    }

    public String getId() {
        return this.id;
    }
}
