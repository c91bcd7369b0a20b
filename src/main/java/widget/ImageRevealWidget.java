/*
 * Image reveal overlay holding two required image URIs taken from the widget configuration: a
 * background image and an overlay image.
 */
package widget;

import android.net.Uri;

import com.ralsavia.folioreader.FolioItem;

import debug.Check;

import org.w3c.dom.Element;

public class ImageRevealWidget extends WidgetOverlay {
   private final Uri backgroundUri;
   private final Uri overlayUri;

   public ImageRevealWidget(FolioItem parent, Element element, WidgetConfiguration configuration) {
      super(parent, element, configuration);
      this.backgroundUri = configuration.getUriProperty("backgroundImage");
      // WidgetOverlay.createOverlay constructs this class only after checking both URIs are
      // non-null.
      Check.isTrue(this.backgroundUri != null);
      this.overlayUri = configuration.getUriProperty("overlayImage");
      Check.isTrue(this.overlayUri != null);
   }

   public Uri getBackgroundUri() {
      return this.backgroundUri;
   }

   public Uri getOverlayUri() {
      return this.overlayUri;
   }
}
