/*
 * Boolean widget property whose value is read from the element's "value" child, defaulting to
 * false.
 */
package widget;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

import app.overlay2.AttributeUtil;

public class BooleanProperty extends WidgetProperty {
   private final boolean value;

   protected BooleanProperty(FolioItem parent, Element element) {
      super(parent, element);
      this.value = AttributeUtil.getBooleanElement(element, "value", false, true);
   }

   public boolean getValue() {
      return this.value;
   }
}
