/*
 * String list widget property that maps each listItem's id to the value taken from that element.
 * Only listItem children of the first values element are read; other element children fail a
 * check.
 */
package widget;

import com.ralsavia.folioreader.FolioItem;

import debug.Check;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringListProperty extends WidgetProperty {
   public final Map<String, String> items;

   protected StringListProperty(FolioItem parent, Element element) {
      super(parent, element);
      this.items = new HashMap();
      Element valuesElement = (Element)element.getElementsByTagName("values").item(0);
      // Without a values element the map stays empty. Text and comment children are skipped by the
      // instanceof test.
      if(valuesElement != null) {
         NodeList childNodes = valuesElement.getChildNodes();

         for(int i = 0; i < childNodes.getLength(); ++i) {
            Node child = childNodes.item(i);
            if(child instanceof Element) {
               Element childElement = (Element)child;
               String tagName = childElement.getTagName();
               if(tagName.equals("listItem")) {
                  // A repeated id replaces the earlier entry.
                  this.items.put(childElement.getAttribute("id"), childElement.getNodeValue());
               } else {
                  Check.isTrue(false, "WidgetStringProperty - value of type <" + tagName + "> is not implemented");
               }
            }
         }
      }

   }

   public Map<String, String> getItems() {
      return this.items;
   }
}
