/*
 * Parses JSON text and keeps the boolean found under the key "result".
 */
package app.config;

import com.ralsavia.reader.util.PPJsonDataObject;

public final class ResultSetting extends PPJsonDataObject {
   private boolean result;
   private final String key = "result";

   public final boolean getResult() {
      return this.result;
   }

   @Override
   public ResultSetting setData(String data) {
      super.setData(data);
      // Must run after super.setData so the lookup reads the newly parsed data.
      this.result = this.getBooleanForKey(this.key);
      return this;
   }

   @Override
   public String toString() {
      return String.valueOf(this.result);
   }
}
