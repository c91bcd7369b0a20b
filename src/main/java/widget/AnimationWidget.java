/*
 * Animation overlay whose image and timing settings come from a widget configuration. Missing or
 * mistyped properties fall back to the defaults given in each getter.
 */
package widget;

import android.net.Uri;

import app.overlay.OverlayData;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public class AnimationWidget extends OverlayData {
   private final Uri imageUri;
   private final WidgetConfiguration config;

   public AnimationWidget(FolioItem parent, Element element, WidgetConfiguration configuration) {
      super(parent, element);
      // Null when the "imageSrc" property is missing or is not a file property; this class does
      // not check it.
      this.imageUri = configuration.getUriProperty("imageSrc");
      this.config = configuration;
   }

   public double getDuration() {
      return this.config.getNumberProperty("duration", 0.3D);
   }

   public String getEasing() {
      String easing;
      try {
         // Returns the id of one list item, not its value. An absent property (a null map lookup)
         // or an empty list throws, and either case returns null.
         easing = this.config.getStringListProperty("easing").getItems().keySet().iterator().next();
      } catch (Exception e) {
         return null;
      }

      return easing;
   }

   public String getEffect() {
      String effect = "";

      try {
         // On the same failures this returns "", not null.
         effect = this.config.getStringListProperty("effect").getItems().keySet().iterator().next();
      } catch (Exception e) {
      }

      return effect;
   }

   public Uri getImageUri() {
      return this.imageUri;
   }

   public boolean isLoop() {
      return this.config.getBooleanProperty("loop", false);
   }

   public int getRepeatCount() {
      // The cast truncates toward zero, so for example 2.7 gives 2.
      return (int)this.config.getNumberProperty("repeat", 1.0D);
   }

   public double getDelay() {
      return this.config.getNumberProperty("delay", 0.0D);
   }
}
