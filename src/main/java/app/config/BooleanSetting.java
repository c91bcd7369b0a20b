/*
 * Holds one boolean parsed from plain text; toString gives back "true" or "false".
 */
package app.config;

import com.ralsavia.reader.util.PPJsonDataObject;

public final class BooleanSetting extends PPJsonDataObject {
   private boolean enabled;

   public final boolean getEnabled() {
      return this.enabled;
   }

   @Override
   public BooleanSetting setData(String data) {
      // The parent always receives an empty JSON object, so the flag comes only from the raw text.
      // Boolean.parseBoolean is true only for "true" in any letter case, so null, "yes" or "1" all
      // give false.
      super.setData("{}");
      boolean parsed;
      if(data != null) {
         parsed = Boolean.parseBoolean(data);
      } else {
         parsed = false;
      }

      this.enabled = parsed;
      return this;
   }

   @Override
   public String toString() {
      return String.valueOf(this.enabled);
   }
}
