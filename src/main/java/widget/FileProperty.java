/*
 * File widget property that resolves its value text against the widget's base path into a URI. It
 * also collects the type attribute of every objectType element under it.
 */
package widget;

import android.net.Uri;

import com.ralsavia.folioreader.FolioItem;

import debug.Check;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileProperty extends WidgetProperty {
   private final Uri uri;
   private final List<String> objectTypes;

   public FileProperty(FolioItem parent, Element element, String basePath) {
      super(parent, element);
      this.uri = Uri.parse(basePath + element.getElementsByTagName("value").item(0).getFirstChild().getNodeValue());
      Check.isTrue(this.uri != null);
      this.objectTypes = new ArrayList();
      NodeList objectTypeNodes = element.getElementsByTagName("objectType");
      if(objectTypeNodes != null && objectTypeNodes.getLength() > 0) {
         for(int i = 0; i < objectTypeNodes.getLength(); ++i) {
            // getElementsByTagName searches all descendants in document order. A missing type
            // attribute adds "".
            this.objectTypes.add(((Element)objectTypeNodes.item(i)).getAttribute("type"));
         }
      }

   }

   public Uri getUri() {
      return this.uri;
   }
}
