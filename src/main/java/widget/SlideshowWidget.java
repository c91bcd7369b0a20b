/*
 * Slideshow overlay that is shown as a web view; it does not keep the widget configuration.
 */
package widget;

import app.overlay.WebViewOverlayData;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public class SlideshowWidget extends WebViewOverlayData {
   public SlideshowWidget(FolioItem parent, Element element) {
      super(parent, element);
   }
}
