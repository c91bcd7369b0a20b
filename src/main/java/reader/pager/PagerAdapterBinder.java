/*
 * Sets a PageAdapter's package-private reader field from outside the class.
 */
package reader.pager;

import reader.navigation.ReaderController;

public abstract class PagerAdapterBinder {
   public static void setReader(PageAdapter adapter, ReaderController reader) {
      adapter.reader = reader;
   }

}
