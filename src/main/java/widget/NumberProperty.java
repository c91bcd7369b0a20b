/*
 * Number widget property whose value is read from the element's "value" child as a double,
 * defaulting to 0.0.
 */
package widget;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

import app.overlay2.AttributeUtil;

public class NumberProperty extends WidgetProperty {
    private final double value;

    protected NumberProperty(FolioItem parent, Element element) {
        super(parent, element);
        this.value = AttributeUtil.getDoubleElement(element, "value", 0.0D, true);
    }

    public double getValue() {
        return this.value;
    }
}
