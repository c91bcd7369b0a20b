/*
 * Shared flow for opening issues. launchIssue first closes the current folio, then asks the
 * subclass to start loading. Once a document is ready, showFolio attaches the activity as its
 * listener and hands it to the activity. Subclasses supply the idle check, the load start and the
 * state reset.
 */
package com.ralsavia.folioreader;

import app.host.DownloadQueue;
import app.ralsavia.PPApplication;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ActionCallback;

public abstract class IssueOpener {
   protected abstract boolean isIdle();

   protected abstract void startIssueLoad(PPFolioReaderActivity activity, IssueModel issue, boolean saveCurrentLocation);

   protected abstract void resetState();

   /**
    * The listener is set before setIssue, so download events raised during setIssue reach the
    * activity; a null document is ignored.
    */
   protected void showFolio(PPFolioReaderActivity activity, FolioDocument folioDocument, boolean saveCurrentLocation) {
      if (folioDocument != null) {
         folioDocument.setListener(activity);
         activity.setIssue(folioDocument, saveCurrentLocation);
      }

   }

   /**
    * Closes the current folio with a null callback, so the download queue callback is cleared before
    * the new load starts.
    */
   public final void launchIssue(PPFolioReaderActivity activity, FolioDocument currentFolio, IssueModel issue, boolean saveCurrentLocation) {
      this.closeFolio(activity, currentFolio, (ActionCallback)null);
      this.startIssueLoad(activity, issue, saveCurrentLocation);
   }

   /**
    * Replaces the download queue callback with the given one, so null clears it. It then detaches
    * the activity from the old folio's events and resets the subclass state.
    */
   public void closeFolio(PPFolioReaderActivity activity, FolioDocument currentFolio, ActionCallback callback) {
      DownloadQueue downloadQueue = PPApplication.requireAppInstance().getDownloadQueue();
      if (callback != null) {
         downloadQueue.setCallback(callback);
      } else {
         downloadQueue.setCallback(null);
      }

      if (currentFolio != null) {
         currentFolio.removeListener(activity);
      }

      this.resetState();
   }
}
