/*
 * Builds the model of one issue from its folio XML element. It reads metadata, orientation,
 * binding direction, date and target dimensions, then may start a download of the issue's HTML
 * resources. It also creates and starts a download for each included content stack. Progress
 * events from the HTML download and from every stack all arrive at onDownloadEvent. That method
 * averages them into downloadPercent, fires completion analytics and a deferred archive check at
 * 100 percent, and forwards each event to the single registered listener. Lookup helpers find
 * stacks by id or by list position.
 */
package com.ralsavia.folioreader;

import android.net.Uri;
import android.os.Handler;

import app.archive.IssueArchive;
import app.host.DownloadListener;
import app.host.DownloadTask;
import app.host.DownloadQueue;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.folio.PPIssueFolio;

import debug.Check;

import content.DownloadInfo;
import app.event.OverlayListener;
import content.StackContainer;

import reader.ActionContainer;
import reader.FolioResolver;

import app.overlay2.AttributeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FolioDocument extends FolioItem implements StackContainer, ActionContainer, OverlayListener {
   /**
    * Progress and total of the HTML resources download, written by its listener and read only when
    * pendingItems is above zero.
    */
   private int currentProgress = 0;
   private int currentTotal = 0;
   private int totalDownloaded;
   private String magazineTitle;
   private String description;
   private int downloadPercent;
   /**
    * Item count from the HTML download info, or 0 when there is nothing to download; a nonzero
    * value makes that download count as an extra part in the percentage.
    */
   private int pendingItems = 0;
   private final FolioDocument.Orientation orientation;
   private final FolioDocument.BindingDirection bindingDirection;
   private int wideDimension;
   private int narrowDimension;
   private String folioNumber;
   private final PPIssueFolio folio;
   private final String version;
   private final Date date;
   private final List contentStacks = new ArrayList();
   private OverlayListener listener;
   /**
    * Sum of the HTML item count and every loaded stack's subfolio size.
    */
   private int totalSize;

   /**
    * The parent is null, so this document is the root that getRootFolio and getContentStack walk
    * up to.
    */
   public FolioDocument(PPIssueFolio folio, Element element, FolioResolver folioProcessor) {
      super((FolioItem)null, element);
      this.folio = folio;
      this.readMetadata(element);
      this.folioId = element.getAttribute("id");
      this.version = element.getAttribute("version");
      this.orientation = (FolioDocument.Orientation)AttributeUtil.getEnumAttribute(element, "orientation", FolioDocument.Orientation.PORTRAIT, FolioDocument.Orientation.class);
      // Target dimensions must be read before loadContentStacks, because each stack is built with
      // the narrow and wide values; left unread, they would stay 0.
      this.readTargetDimensions(element);
      this.bindingDirection = (FolioDocument.BindingDirection)AttributeUtil.getEnumAttribute(element, "bindingDirection", FolioDocument.BindingDirection.LEFT, FolioDocument.BindingDirection.class);
      this.date = AttributeUtil.getDateAttribute(element, "date", new Date());
      // The analytics field is not assigned anywhere in this constructor, so it must already be
      // non-null by the time this line runs.
      this.analytics.showIssueSummary(folio);
      // The HTML download starts first, so pendingItems is set before any stack event triggers a
      // percentage that counts it.
      this.startHtmlDownload(folioProcessor, folio, element);
      this.loadContentStacks(folioProcessor, folio, element);
   }

   /**
    * Does nothing when there is no download info or its count is 0, leaving pendingItems at 0.
    */
   private void startHtmlDownload(final FolioResolver folioProcessor, PPIssueFolio folio, Element element) {
      DownloadInfo downloadInfo = folioProcessor.getDownloadInfo(folio, element);
      if (downloadInfo != null && downloadInfo.getCount() > 0) {
         this.pendingItems = downloadInfo.getCount();
         this.totalSize += this.pendingItems;
         DownloadQueue downloadQueue = PPApplication.requireAppInstance().getDownloadQueue();
         // Resources go into an HTMLResources folder under the issue's storage path, keyed by the
         // folio URI.
         downloadQueue.download(this.getFolioUri(), downloadInfo.getUri(), this.getFolderPath() + "/" + "HTMLResources", new DownloadListener() {
            @Override
            public void onProgress(int progress, int max) {
               FolioDocument.this.currentProgress = progress;
               FolioDocument.this.currentTotal = max;
               FolioDocument.this.onDownloadEvent("DownloadProgress");
            }

            @Override
            public void onFinished(DownloadTask result) {
               // Completion is treated as 100 so that it averages in as a finished part.
               FolioDocument.this.currentProgress = 100;
               // A fresh download reports DownloadProgress and can trigger the completion
               // analytics. An already downloaded one reports AlreadyDownloaded, which updates the
               // percentage but skips the analytics.
               if (!result.isAlreadyDownloaded()) {
                  FolioDocument.this.onDownloadEvent("DownloadProgress");
               } else {
                  FolioDocument.this.onDownloadEvent("AlreadyDownloaded");
               }

            }
         });
      }

   }

   /**
    * Only the first contentStacks node is used; its absence is flagged by Check, and then no
    * stacks are loaded.
    */
   private void loadContentStacks(FolioResolver folioProcessor, PPIssueFolio folio, Element element) {
      NodeList contentStackLists = element.getElementsByTagName("contentStacks");
      Element contentStacksNode = (Element)contentStackLists.item(0);
      Check.check(contentStacksNode != null);
      if (contentStacksNode != null) {
         NodeList contentStacks = contentStacksNode.getElementsByTagName("contentStack");

         for(int index = 0; index < contentStacks.getLength(); ++index) {
            // When the folio is not available, every stack is loaded; otherwise only stacks whose
            // one-based position appears in the folio contents, so the third node is kept only if
            // contents holds 3.
            if (!folio.isAvailable() || folio.getContents().contains(index + 1)) {
               Element attr = (Element)contentStacks.item(index);
               String itemId = attr.getAttribute("subfolio");
               String id = attr.getAttribute("id");
               String folderPath = folioProcessor.resolveSubfolioPath(folio, itemId);
               ContentStackData stackData = new ContentStackData(id, folderPath, this.narrowDimension, this.wideDimension, this, attr);
               // Registering this document as listener routes each stack's download events into
               // onDownloadEvent.
               stackData.addListener(this);
               this.totalSize += stackData.getSubfolioSize();
               this.contentStacks.add(stackData);
               // The download starts only after the stack is in the list, so any progress event it
               // raises is counted by onDownloadEvent.
               stackData.startDownload();
            }
         }
      }

   }

   /**
    * Removes the folio from the archive when the archive reports it does not hold this publication
    * and issue id.
    */
   private void checkFolioAvailability(final IssueArchive archive) {
      if (!archive.hasIssue(this.folio.getPublicationId(), this.folio.getIssueId())) {
         archive.removeIssue(this.folio);
      }

   }

   /**
    * Each text value defaults to null, as does every field when no metadata node exists.
    */
   private void readMetadata(Element element) {
      Element metadataNodes = (Element)element.getElementsByTagName("metadata").item(0);
      if (metadataNodes != null) {
         this.magazineTitle = AttributeUtil.getTextValue(metadataNodes, "magazineTitle", (String)null, true);
         this.description = AttributeUtil.getTextValue(metadataNodes, "description", (String)null, true);
         this.folioNumber = AttributeUtil.getTextValue(metadataNodes, "folioNumber", (String)null, true);
      }

   }

   /**
    * A missing targetDimensions or targetDimension node is reported through assertCondition, and
    * both dimensions stay 0; a missing attribute also gives 0.
    */
   private void readTargetDimensions(Element element) {
      Element targetDimensionsNode = (Element)element.getElementsByTagName("targetDimensions").item(0);
      boolean condition = targetDimensionsNode != null;
      this.assertCondition(condition);
      if (targetDimensionsNode != null) {
         Element targetDimensionNode = (Element)targetDimensionsNode.getElementsByTagName("targetDimension").item(0);
         condition = targetDimensionNode != null;
         this.assertCondition(condition);
         if (targetDimensionNode != null) {
            this.narrowDimension = AttributeUtil.getIntAttribute(targetDimensionNode, "narrowDimension", 0);
            this.wideDimension = AttributeUtil.getIntAttribute(targetDimensionNode, "wideDimension", 0);
         }
      }

   }

   /**
    * The Handler is created on the calling thread, so the archive check runs later on that
    * thread's looper rather than inside the progress callback.
    */
   private void scheduleCheck() {
      final IssueArchive archive = PPApplication.requireAppInstance().getStorage();
      (new Handler()).post(new Runnable() {
         public void run() {
            FolioDocument.this.checkFolioAvailability(archive);
         }
      });
   }

   /**
    * Returns the first stack whose id matches case-insensitively, or null for an empty id, an
    * empty list or no match.
    */
   public ContentStackData findContentStack(String id) {
      if (!StringUtils.isEmpty(id) && this.contentStacks != null && this.contentStacks.size() > 0) {
         for(int index = 0; index < this.contentStacks.size(); ++index) {
            ContentStackData stackData = (ContentStackData)this.contentStacks.get(index);
            if (stackData != null && stackData.getId().equalsIgnoreCase(id)) {
               return stackData;
            }
         }
      }

      return null;
   }

   /**
    * Tries list equality first, then falls back to the first stack whose id matches
    * case-insensitively. Returns -1 for null input, an empty list or no match.
    */
   public int indexOfContentStack(ContentStackData value) {
      int index = -1;
      if (value != null && this.contentStacks != null && this.contentStacks.size() > 0) {
         index = this.contentStacks.indexOf(value);
         if (index == -1) {
            // fall back to matching by id
            index = 0;
            Iterator iterator = this.contentStacks.iterator();

            while(iterator.hasNext()) {
               FolioItem entry = (FolioItem)iterator.next();
               String searchFor = value.getId();
               if (entry == null || !entry.getId().equalsIgnoreCase(searchFor)) {
                  // Null entries still advance the counter, so the returned value stays a valid
                  // list position; with [A, B, C] and an id of "b", the result is 1.
                  ++index;
                  continue;
               }

               return index;
            }

            index = -1;
         }
      }

      return index;
   }

   public String getFolderPath() {
      return this.folio.getFolioStoragePath();
   }

   public PPIssueFolio getIssueFolio() {
      return this.folio;
   }

   public String getFolioNumber() {
      return this.folioNumber;
   }

   public int getTotalSize() {
      return this.totalSize;
   }

   public Uri getFolioUri() {
      // Parses the folio name as the URI that identifies the HTML download in the queue.
      return Uri.parse(this.folio.getFolioName());
   }

   public FolioDocument.Orientation getOrientation() {
      return this.orientation;
   }

   public int getDownloadPercent() {
      return this.downloadPercent;
   }

   public void setListener(OverlayListener listener) {
      this.listener = listener;
   }

   /**
    * Only clears the listener when it is the same object, so a stale caller cannot detach a newer
    * listener.
    */
   public void removeListener(OverlayListener source) {
      if (this.listener == source) {
         this.listener = null;
      }

   }

   @Override
   public List getStacks() {
      return this.contentStacks;
   }

   /** The wide design dimension as declared in the folio. */
   public int getWideDimension() {
      return this.wideDimension;
   }

   /** The narrow design dimension as declared in the folio. */
   public int getNarrowDimension() {
      return this.narrowDimension;
   }

   @Override
   public int getMaxDimension() {
      // Orders the two declared values regardless of which field is larger; wide 768 and narrow
      // 1024 give a max of 1024 and a min of 768.
      return Math.max(this.wideDimension, this.narrowDimension);
   }

   @Override
   public int getMinDimension() {
      return Math.min(this.wideDimension, this.narrowDimension);
   }

   @Override
   public List getChildren() {
      return this.contentStacks;
   }

   @Override
   public void onDownloadEvent(String type) {
      // Recomputes the aggregate percentage from scratch on each progress event, whichever stack
      // or download raised it.
      if (type.equals("DownloadProgress") || type.equals("AlreadyDownloaded")) {
         int stackSize = 0;
         int stackTotal = 0;

         int max;
         // Each stack's total is added in the loop update step after its progress is added, so
         // both sums cover every stack.
         for(Iterator iterator = this.contentStacks.iterator(); iterator.hasNext(); stackTotal += max) {
            ContentStackData stack = (ContentStackData)iterator.next();
            stackSize += stack.getDownloadProgress();
            max = stack.getDownloadTotal();
         }

         // a pending HTML resources download counts as one more part
         int parts = this.contentStacks.size();
         if (this.pendingItems > 0) {
            ++parts;
            stackSize += this.currentProgress;
            stackTotal += this.currentTotal;
         }

         // Integer average of the part progresses; stacks at 50 and 100 plus the HTML download at
         // 40 give 190 / 3 = 63.
         this.downloadPercent = stackSize / parts;
         this.totalDownloaded = stackTotal;
         // Completion side effects run only for DownloadProgress at exactly 100, so repeated 100
         // events repeat the analytics, the toast and the archive check.
         if (type.equals("DownloadProgress")) {
            ReaderHost hostReference = PPApplication.requireAppInstance();
            if (this.downloadPercent == 100) {
               String id = hostReference.getIssueId();
               this.analytics.openIssueWithTag(this.folio, this.getTotalSize(), id);
               this.analytics.showToast("download." + this.folio.getIssueNumber());
               this.scheduleCheck();
            }
         }
      }

      // Every event type is forwarded, including types the block above ignores.
      if (this.listener != null) {
         this.listener.onDownloadEvent(type);
      }

   }

   /**
    * Asks each loaded stack to retry; the HTML resources download is not restarted here.
    */
   public void retryStackDownloads() {
      Iterator iterator = this.contentStacks.iterator();

      while(iterator.hasNext()) {
         ContentStackData stack = (ContentStackData)iterator.next();
         stack.retryDownload();
      }

   }

   public static enum ViewRole {
      CONTENT,
      THUMBNAIL,
      SCRUBBER;
   }

   /**
    * PORTRAIT is the default when the folio has no orientation attribute.
    */
   public static enum Orientation {
      PORTRAIT,
      LANDSCAPE,
      ALWAYS;
   }

   /**
    * LEFT is the default when the folio has no bindingDirection attribute.
    */
   private static enum BindingDirection {
      LEFT,
      RIGHT;
   }

   public static enum HorizontalOverlay {
      PP_IMAGE_OVERLAY_LEFT,
      PP_IMAGE_OVERLAY_CENTERHORIZONTAL,
      PP_IMAGE_OVERLAY_RIGHT;
   }

   public static enum VerticalOverlay {
      PP_IMAGE_OVERLAY_TOP,
      PP_IMAGE_OVERLAY_CENTERVERTICAL,
      PP_IMAGE_OVERLAY_BOTTOM;
   }

   public static enum ContentState {
      None,
      ContentActive,
      ContentVisible,
      ContentInvisible,
      ScrubberVisible,
      ScrubberInvisible;
   }

   public static enum LayoutMode {
      ISOMORPHIC;
   }

   public static enum ViewMode {
      PARALLEL,
      SEQUENCE;
   }

   public static enum SwipeDirection {
      HORIZONTALSWIPE,
      VERTICALSWIPE;
   }

   public static enum SnapMode {
      NONE,
      SNAP,
      Direction;
   }

   public static enum ContentType {
      RASTER,
      PDF,
      WEB;
   }

   enum AutoRotate {
      NEVER,
      LANDSCAPE,
      PORTRAIT,
      ALWAYS;
   }
}
