/*
 * Static setters that assign the activity's viewer and issue opener fields from outside the
 * activity.
 */
package com.ralsavia.folioreader;

import app.host.Viewer;

public abstract class ActivityBinder {
   public static void setViewer(PPFolioReaderActivity activity, Viewer viewer) {
      activity.viewer = viewer;
   }

   public static void setIssueOpener(PPFolioReaderActivity activity, IssueOpener issueOpener) {
      activity.issueOpener = issueOpener;
   }
}
