/*
 * Loads an issue asynchronously. startIssueLoad wraps the model in a request, hands it to the
 * injected issue manager and registers a callback. When the issue arrives, the callback builds the
 * folio document and passes it to showFolio. Both success and failure move the state to done, and
 * failures close the activity.
 */
package com.ralsavia.folioreader;

import app.cache.download.CacheCallback;
import app.issue.IssueRequest;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;

import actions.ActionRegistry;
import reader.FolioFactory;

public class IssueLoader extends IssueOpener {
   /**
    * Load states: 0 idle, 1 loading, 2 done.
    */
   private final int stateIdle = 0;
   private final int stateLoading = 1;
   private final int stateDone = 2;
   private int state = 0;
   private String issueId;
   private CacheCallback callback = null;
   /**
    * Injected through LoaderBinder; it must be set before startIssueLoad, which calls it without a
    * null check.
    */
   IssueRequest issueManager;

   public IssueLoader() {
      ActionRegistry.registerLoader(this);
   }

   @Override
   protected boolean isIdle() {
      return this.state == 0;
   }

   @Override
   protected void resetState() {
      // Clears only the callback; the state field is left as it was.
      this.callback = null;
   }

   @Override
   protected void startIssueLoad(final PPFolioReaderActivity activity, IssueModel issueModel, boolean cancelOtherIssues) {
      this.state = 1;
      // The thumbnails URL is stored under issueId and later passed to setLocale on the loaded
      // issue.
      this.issueId = issueModel.getThumbnailsUrl();
      this.callback = new IssueCallback(activity, cancelOtherIssues);
      PPIssue folioRequest = new PPIssue(issueModel);
      // The request is given to the manager before the callback is registered.
      this.issueManager.withIssue(folioRequest);
      this.issueManager.setCallback(this.callback);
   }

   /**
    * Bound to the activity that started the load, so a result can show the folio in it or close
    * it.
    */
   public class IssueCallback extends CacheCallback {
      private PPFolioReaderActivity activity;
      private boolean openAfterLoad;

      public IssueCallback(PPFolioReaderActivity activity, boolean saveCurrentLocation) {
         this.openAfterLoad = saveCurrentLocation;
         this.activity = activity;
      }

      /**
       * State becomes done even when building the folio fails. The exception is printed, and
       * the activity is closed.
       */
      @Override
      public void onDradaVoStart(PPIssue issue) {
         // A failed cast, factory error or display error is caught below, so the state always
         // reaches done.
         FolioDocument folioReceiver;
         try {
            folioReceiver = (new FolioFactory()).create((PPIssueFolio)issue);
            // Called after the folio is built but before it is shown.
            issue.setLocale(IssueLoader.this.issueId);
            IssueLoader.this.showFolio(this.activity, folioReceiver, true);
         } catch (Exception e) {
            e.printStackTrace();
            if (this.activity != null && !this.activity.isFinishing()) {
               this.activity.finish();
            }
         }

         IssueLoader.this.state = 2;
      }

      @Override
      public void onWarning(Exception ex) {
         // A warning counts as the end of the load, and the activity is closed unless it is
         // already finishing.
         IssueLoader.this.state = 2;
         if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.finish();
         }

      }
   }
}
