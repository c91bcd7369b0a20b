package com.ralsavia.folioreader;

import app.host.Viewer;

public abstract class ActivityBinder {
   /**
    * Package-private field access for code outside this package.
    */
   public static void setPageListener(PPFolioReaderActivity activity, Viewer pageListener) {
      activity.settings2 = pageListener;
   }

   public static void setBindingDirection(PPFolioReaderActivity activity, IssueOpener bindingDirection) {
      activity.navigator2 = bindingDirection;
   }
}
