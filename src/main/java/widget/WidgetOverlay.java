/*
 * Chooses the overlay class for a widget element from its configuration, and is also the base
 * class for widgets that keep that configuration. The plain web view overlay is always the
 * fallback. Each overlay made here reports its type as "widget".
 */
package widget;

import android.net.Uri;
import android.util.Log;

import app.overlay.OverlayData;
import app.overlay.VideoOverlayData;
import app.overlay.WebViewOverlayData;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public abstract class WidgetOverlay extends OverlayData {
   private final String type;
   private final WidgetConfiguration config;

   public static OverlayData createOverlay(FolioItem parent, Element element) {
      // Created first so that a missing configuration, or any exception in the checks below, can
      // still return it.
      WebViewOverlayData fallback = new WebViewOverlayData(parent, element);

      try {
         WidgetConfiguration configuration = WidgetConfiguration.loadFromUri(parent, fallback.getFileUri());
         if(configuration == null) {
            Log.d("Northwind", String.format("OverlayData.CreateWidgetOverlay - widget does not contain a standard configuration and can\'t be replaced, url: %s", new Object[]{fallback.getFileUri()}));
            return fallback;
         }

         // A video property wins over every description test. The checks then run in order and the
         // first match wins, so a description such as "Animation Slideshow" gives an
         // AnimationWidget.
         Uri videoUri = configuration.getUriProperty("video");
         if(videoUri != null) {
            configuration.getListItem("showControls", "true");
            return new VideoOverlayData(parent, element, videoUri, true, true, true, true, false, 0.0F);
         }

         // contains is case-sensitive, so "image reveal" would not match.
         if(configuration.getDescription().contains("Image reveal") && configuration.getUriProperty("backgroundImage") != null && configuration.getUriProperty("overlayImage") != null) {
            return new ImageRevealWidget(parent, element, configuration);
         }

         // YouTubeWidget reads the code property without a null check, so this check must come
         // before it is constructed.
         if(configuration.getDescription().contains("YouTube Widget") && configuration.getStringProperty("code") != null) {
            return new YouTubeWidget(parent, element, configuration);
         }

         if(configuration.getDescription().contains("Animation")) {
            return new AnimationWidget(parent, element, configuration);
         }

         if(configuration.getDescription().contains("Slideshow")) {
            return new SlideshowWidget(parent, element);
         }
      } catch (Exception e) {
         Log.w("Northwind", "OverlayData.CreateWidgetOverlay - ", e);
      }

      return fallback;
   }

   public WidgetOverlay(FolioItem parent, Element element, WidgetConfiguration configuration) {
      super(parent, element);
      this.type = "widget";
      this.config = configuration;
   }

   @Override
   public String getType() {
      return this.type;
   }
}
