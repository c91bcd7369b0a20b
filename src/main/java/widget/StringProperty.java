/*
 * Text widget property read from the first description, multiline and value elements under the
 * property. If any of the three is missing or has no child node, it throws NullPointerException.
 */
package widget;

import com.ralsavia.folioreader.FolioItem;

import debug.Check;

import org.w3c.dom.Element;

public class StringProperty extends WidgetProperty {
    private final String description;
    private final String value;
    private final boolean multiline;

    public StringProperty(FolioItem parent, Element element) {
        super(parent, element);
        this.description = element.getElementsByTagName("description").item(0).getFirstChild().getNodeValue();
        Check.isTrue(this.description != null);
        // Boolean.parseBoolean gives true only for "true", ignoring case; any other text gives
        // false.
        this.multiline = Boolean.parseBoolean(element.getElementsByTagName("multiline").item(0).getFirstChild().getNodeValue());
        this.value = element.getElementsByTagName("value").item(0).getFirstChild().getNodeValue();
        Check.isTrue(this.value != null);
    }

    public String getValue() {
        return this.value;
    }
}
