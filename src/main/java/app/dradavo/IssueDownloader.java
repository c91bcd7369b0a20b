/*
 * Downloads one issue's parts and reports progress. startLoading runs a size warning check and a
 * PartSizeTask, whose sizes arrive in onSizesReady. That method sets the issue, which queues
 * requests for parts missing from the cache and drains them on a low-priority thread, and starts a
 * PartCopyTask that moves cached parts into the issue folder. Each copy step calls
 * refreshProgress, which sums the sizes of present and copied parts, updates the notification and
 * the scroll listeners, and registers the issue with the archive once every part is accounted for.
 * renderBitmap lets page rendering move the part it needs to the head of the queue.
 */
package app.dradavo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.archive.IssueArchive;
import app.cache.download.CachedUrlRequest;
import app.cache.download.IssueCache;
import app.config.StringResources;
import debug.Check;
import logging.Logger;
import app.host.Callback;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.telemetry.StringUtils;
import app.view.ReaderActions;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ActionCallback;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.PPNotificationManager;
import com.ralsavia.reader.util.ReaderEventDispatcher;
import com.ralsavia.reader.util.ScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IssueDownloader {
    /**
     * Parts still to fetch. Each setIssue replaces it with a new synchronized list, the queue
     * thread drains it from the head, and renderBitmap reorders it.
     */
    public List pendingRequests;
    private final List listeners;
    /**
     * Requests whose processing threw; renderBitmap renders nothing for a part listed here, and
     * the list is emptied each time the queue is rebuilt.
     */
    private List failedRequests;
    private PartSizeTask sizeTask;
    private PartCopyTask partsCopyTask;
    private PPIssue issue;
    /**
     * Part name to byte size as read by PartSizeTask; null when there were no names to size.
     */
    private Map partSizes;
    /**
     * True while a queue drain is running; it stops startQueueThread from starting a second drain
     * and lets loadIssue skip the issue already being processed.
     */
    private boolean processing;
    private final IssueCache storage;
    private final PdfCache cache;
    /**
     * Set by resetWith, run at the next refreshProgress and then cleared.
     */
    private ActionCallback onFinished;

    IssueDownloader(IssueCache storage, PdfCache cache)
    {
        processing = false;
        listeners = new CopyOnWriteArrayList<>();

        this.issue = null;
        partSizes = new HashMap<>();
        ReaderEventDispatcher.registerIssueDownloader(this);
        this.storage = storage;
        this.cache = cache;
    }

    /**
     * Package-private so DownloaderBinder can set it; used to report part failures and rejected
     * archiving.
     */
    ReaderActions callback;
    /**
     * Set once onPartFinished has notified listeners; startLoading resets it.
     */
    private boolean warningShown;
    private FileHelper unzipper;

    /**
     * Collections.copy needs a destination at least as long as the source, hence the list
     * pre-filled with as many nulls as there are parts. An issue without parts counts as its
     * single default part.
     */
    private ArrayList getPartNames() {
        List parts = new ArrayList<>(Arrays.asList(new PPPart[issue.getParts().size()]));
        Collections.copy(parts, issue.getParts());
        ArrayList itemNamePartList = new ArrayList();
        if(parts.size() == 0)
            parts.add(issue.getDefaultPart());
        for(PPPart part : (List<PPPart>)parts)
                itemNamePartList.add(part.getName());
        return itemNamePartList;
    }

    private List getFailedRequests() {
        return failedRequests;
    }

    /**
     * Only cancels the progress notification.
     */
    private void resetState() {
        PPNotificationManager notificationManager = getNotificationManager();
        notificationManager.cancelNotification();
    }

    /**
     * Complete when every part name has a file present and every sized part has been copied.
     * Example: 3 parts, all present, and sizes for 4 names with all 4 copied gives true.
     */
    private boolean isComplete(Map existing, Map copied) {
        return getPartNames().size() == existing.size() && partSizes.size() == copied.size();
    }

    /**
     * True when offline, or when the host's current issue id is the string "wifi"; in either case
     * checkSizeWarning shows nothing.
     */
    private boolean isWifiOnlyBlocked() {
        ReaderHost appInstance = PPApplication.requireAppInstance();
        return !appInstance.isConnected() || (appInstance.getIssueId().compareTo("wifi") == 0);
    }

    /**
     * Example: 3000 present bytes plus 1000 copied bytes of an 8000-byte total gives 50, which
     * listeners receive truncated to int. With a zero total the float division yields NaN or
     * infinity instead of throwing.
     */
    private synchronized void updateProgress(long totalNumberOfBytes, Map existingPartSizes, Map copiedSizes) {
        float sizeDownloaded = sumSizes(existingPartSizes, copiedSizes);
        float progress = sizeDownloaded / totalNumberOfBytes * 100;
        maybeReportProgress(progress);
        for (ScrollListener listener : (List<ScrollListener>) listeners) {
            listener.onPositionScrolled((int) progress, sizeDownloaded, totalNumberOfBytes);
        }
    }

    private void reportProgress(Float progress) {
        getNotificationManager().showProgressNotification(progress, issue.getIssueNumber());
    }

    private void confirmDownload(int totalNumberOfBytes) {
        // Registers the finished issue with the archive
        partsCopyTask = null;
        IssueArchive archive = PPApplication.requireAppInstance().getStorage();
        // Nothing is registered when the app has no archive.
        if (archive != null)
            archive.addIssue(issue.getPublicationId(), issue.getIssueId(), new Callback() {
                @Override
                public void accept(Object data) {
                    handleResult((Boolean)data);
                }

                public void handleResult(Boolean accepted) {
                    // A rejected issue is removed from the archive and reopened through the reader
                    // with its size and the last open issue id, and a toast keyed by the issue
                    // number is shown.
                    if(!accepted) {
                        archive.removeIssue(issue);
                        String lastOpenIssueId = PPApplication.requireAppInstance().getIssueId();
                        callback.openIssueWithTag(issue, totalNumberOfBytes, lastOpenIssueId);
                        callback.showToast("download." + issue.getIssueNumber());
                    } else {
                        archive.archiveIssue(issue);
                    }
                }
            });
    }

    /**
     * Fetches one part through the cache. When the file resolves and the request has a callback,
     * the part is saved into the issue folder and deliver runs on the main thread, ending in the
     * callback's onStart. Every other outcome, including an exception, falls through to onError on
     * the main thread; an exception also records the request as failed.
     */
    private void processPartRequest(final PartRequest request) {
        final String url = request.getUrl();

        try {
            Logger.debug("PPIssueDownloader.processPdfPartRequest - url: " + url);

            // Clean cache
            File fileInfo = storage.getFileInfoFile(url);
            if (fileInfo.exists())
                fileInfo.delete();
            // Clean cache END
            CachedUrlRequest fileRequest = new CachedUrlRequest(url);
            fileRequest.setCacheEnabled(true);
            fileRequest.setTimeoutSeconds(0);
            File file = storage.resolveFile(fileRequest);
            if (file != null && file.exists()) {
                if (request.getCallback() != null) {
                    String issuePath = storage.getIssueRootPath(issue);
                    File issueFile = new File(issuePath);
                    // mkdirs also creates any missing parent folders.
                    if (!issueFile.exists())
                        issueFile.mkdirs();

                    cache.savePartFile(unzipper, file, issueFile, url);

                    PPApplication.runOnMain(new Runnable() {
                        public void run() {
                            request.deliver();
                        }
                    });
                    // Returning here skips the onError post below.
                    return;
                }
            }
        } catch (Exception e) {
            String lastIssueId = PPApplication.requireAppInstance().getIssueId();
            callback.showRensaTia(issue, url, lastIssueId);
            failedRequests.add(request);
            Log.e("ReaderApp", "PPPdfCache.processPdfPartRequest exception: ", e);
        }
        PPApplication.runOnMain(new Runnable() {
            public void run() {
                request.getCallback().onError(null);
            }
        });
    }

    /**
     * Drains pendingRequests from the head on its own minimum-priority thread, one request at a
     * time, and clears processing once the list is empty.
     */
    private void processQueue() {
        Runnable queueRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    while(pendingRequests != null && pendingRequests.size() > 0) {
                        processing = true;

                        PartRequest request = (PartRequest)pendingRequests.remove(0);
                        // A null entry is removed and skipped.
                        if(request != null) {
                            processPartRequest(request);
                        }
                    }
                    processing = false;
                }
            }};

        Thread renderThread = new Thread(queueRunnable);
        renderThread.setPriority(Thread.MIN_PRIORITY);
        renderThread.start();
    }

    private boolean removeRequest(PartRequest request) {
        return pendingRequests.remove(request);
    }

    /**
     * Both lists are replaced, so failures from an earlier issue are forgotten. Only parts whose
     * file is missing from the cache are queued, because createRequest returns null otherwise.
     */
    private void buildRequestQueue(PPIssue issue) {
        pendingRequests = Collections.synchronizedList(new ArrayList());
        failedRequests = Collections.synchronizedList(new ArrayList());

        ArrayList parts = getParts(issue);

        if (!parts.isEmpty()) {
            for (int i = 0; i < parts.size(); i++) {
                PPPart part = (PPPart) parts.get(i);
                if(part != null) {
                    PartRequest req = createRequest(part.getName());
                    if (req != null) {
                        pendingRequests.add(req);
                    }
                }
            }
        }
    }

    /**
     * The notification appears only while the archive exists and does not yet hold this issue.
     */
    private void maybeReportProgress(Float progress) {
        IssueArchive archive = PPApplication.requireAppInstance().getStorage();
        if(archive != null && !archive.hasIssue(issue.getPublicationId(), issue.getIssueId())) {
            reportProgress(progress);
        }
    }

    /**
     * processing is checked and set under the downloader's lock so that only one drain starts.
     * processQueue spawns yet another thread, so this one ends at once.
     */
    private void startQueueThread() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (IssueDownloader.this) {
                    if (!processing) {
                        processing = true;
                        processQueue();
                    }
                }
            }
        };
        
        Thread th = new Thread(runnable);
        th.setPriority(Thread.MIN_PRIORITY);
        th.start();
    }

    /**
     * Puts the request at the head so the queue thread fetches it next.
     */
    private void requeueFirst(PartRequest request) {
        pendingRequests.add(0, request);
    }
    
    /**
     * Sum of the parts' page offsets plus the byte sizes read by PartSizeTask; setIssue also
     * stores it as the issue's timestamp.
     */
    private long getTotalSize(PPIssue issue) {
        return getIssueBytes(issue) + getDownloadedBytes();
    }

    private synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Looks up each part the copy task has recorded in partSizes, counting a part without a size
     * as 0 bytes. The map is empty when no copy task is held.
     */
    private Map getCopiedSizes() {
        Map copiedIssueSizes = new HashMap();
        if(partsCopyTask != null) {
            List copiedParts = partsCopyTask.getCopiedParts();

            for (Object partname : copiedParts) {
                String name = (String) partname;
                Long partSize = (Long) partSizes.get(name);
                if (partSize == null)
                    partSize = (long) 0;
                copiedIssueSizes.put(name, partSize);
            }
        }
        return copiedIssueSizes;
    }
    
    /**
     * Records each part whose cache file exists, with its page offset stored as an Integer size;
     * sumSizes depends on that type.
     */
    private Map getExistingPartSizes() {
        Map existingPartSizes = new HashMap();
        ArrayList parts = getParts(issue);
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = (PPPart) parts.get(i);
            String partFileName = part.getName();
            File assetFile = cache.getPartFileByName(partFileName);
            if (assetFile.exists()) {
                Integer partSize = part.getPageOffset();
                existingPartSizes.put(partFileName, partSize);
            }
        }
        return existingPartSizes;
    }
    
    /**
     * Values of the first map are cast to Integer and those of the second to Long, so the maps
     * must come from getExistingPartSizes and getCopiedSizes, in that order.
     */
    private long sumSizes(Map myList, Map copiedList) {
        long fileSize = 0;
        for (Object item : myList.keySet()) {
            fileSize += (Integer) myList.get(item);
        }
        for (Object item : copiedList.keySet()) {
            fileSize += (Long) copiedList.get(item);
        }
        return fileSize;
    }   

    private PPNotificationManager getNotificationManager() {
        ReaderHost appInstance = PPApplication.requireAppInstance();
        return appInstance.getNotificationManager();
    }

    /**
     * Counts asset entries present in storage; startPartsCopy compares this count with the number
     * of names to copy.
     */
    private int countExistingParts() {
        int existingParts = 0;
        List<String> localParts = issue.getAssets();
        for (String asset : localParts) {
            File actualFile = storage.getEntry(asset);
            if (actualFile.exists()) {
                existingParts++;
            }
        }
        return existingParts;
    }

    private int getPendingCount() {
        return pendingRequests.size();
    }

    /**
     * Returns the issue's own part list rather than a copy, or a new list holding only the default
     * part when the issue has none; returns an empty list for a null issue.
     */
    private ArrayList getParts(PPIssue issue)
    {
        ArrayList partList = new ArrayList();
        if(issue != null)
        {
            if(issue.getParts().size() == 0)
            {
                partList = new ArrayList();
                partList.add(issue.getDefaultPart());
            }
            else
                partList = issue.getParts();
        }
        return partList;
    }

    /**
     * Returns null when the part file already exists in the cache, so present parts are never
     * queued. The callback reports to the PdfCache singleton.
     */
    private PartRequest createRequest(String resolvedPath) {
        PartRequest partRequest = null;
        File partFile = cache.getPartFileByName(resolvedPath);
        if (!partFile.exists()) {
            DradaVoCallback callback = new DradaVoCallback(PdfCache.getInstance());
            partRequest = new PartRequest(resolvedPath, callback);
        }
        return partRequest;
    }

    /**
     * Sums getPageOffset over the parts as an int, using the default part when the issue lists
     * none.
     */
    public int getIssueBytes(PPIssue issue) {
        int totalBytes = 0;
        ArrayList parts = getParts(issue);
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = (PPPart) parts.get(i);
            totalBytes += part.getPageOffset();
        }
        return totalBytes;
    }

    /**
     * Puts the size in MB into the warning string and shows it as a long toast on the main thread,
     * because checkSizeWarning calls this from a background thread.
     */
    public void showSizeWarning(int issueSizeMbs) {
        String issue = "" + issueSizeMbs;
        final ReaderHost host = PPApplication.requireAppInstance();
        final String message = ((Context) host).getString(StringResources.downloadSizeWarning, issue);
        PPApplication.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText((Context) host, message, Toast.LENGTH_LONG).show();
            }});
    }

    /**
     * Called by PartSizeTask on the main thread. The sizes are stored before setIssue so that
     * getTotalSize includes them; copying starts afterwards.
     */
    public void onSizesReady(PPIssue issue, Map sizes) {
        partSizes = sizes;
        setIssue(issue);
        startPartsCopy(issue);
    }

    public synchronized void removeListener(ScrollListener listener) {
        listeners.remove(listener);
    }

    public void initExtractor(Context context) {
        unzipper = new FileHelper(context);
    }

    /**
     * The part request is built only for comparison and is null when the part file exists. Unless
     * that part has failed, after a 200 ms pause the render request goes to the cache: it is
     * inserted at index missedRequests when more than one render is waiting, and appended
     * otherwise.
     */
    public void renderBitmap(PPPart part, PageRenderRequest request, int missedRequests) throws InterruptedException {
        final PartRequest partRequest = createRequest(part.getName());
        if (!getFailedRequests().contains(partRequest))
        {
            Thread.sleep(200);
            if (cache.getQueueSize() > 1) {
                cache.addRequestAt(request, missedRequests);
            } else {
                cache.addRequest(request); // pedido de renderização
            }
        } else {
            Log.d("ReaderApp", "PPPdfCache.renderBitmap - Unreachable part: " + partRequest + ". We can't satisfy this request: " + request.pageNumber);
        }

        synchronized (this) {
            // PartRequest equality by url lets the fresh request remove the queued one, which is
            // then put back at the head; a request that was not pending is not added.
            if(removeRequest(partRequest)) {
                requeueFirst(partRequest);
            }

            // No pending parts left: rebuild the queue for the current issue
            if(getPendingCount() == 0) {
                setIssue(issue);
            }
        }

        // A drain that is already running picks up the reordered head; otherwise a new one starts.
        startQueueThread();
    }

    /**
     * The subtitle, when present, becomes the first name, which PartCopyTask moves into the thumbs
     * folder. The copy task runs only when there are more names than assets already in storage.
     */
    public void startPartsCopy(PPIssue parsedIssue) {
        List itemNamePartList = parsedIssue.getAssets();
        String issueId = parsedIssue.getSubtitle();
        if (!StringUtils.isEmpty(issueId)) {
            itemNamePartList.add(0, issueId);
        }
        if (itemNamePartList.size() > countExistingParts()) {
            partsCopyTask = new PartCopyTask(storage, issueId, parsedIssue, unzipper, this, itemNamePartList);
            partsCopyTask.execute();
        }
    }

    /**
     * Issues missing ids or parts are ignored. Otherwise the request queue is rebuilt, the issue
     * is stamped with its total size and draining starts; when online with parts pending, progress
     * is refreshed.
     */
    public synchronized void setIssue(PPIssue issue) {
        Check.validate(issue);
        if(issue == null || issue.getPublicationId() == null || issue.getIssueId() == null || issue.getParts() == null)
            return;

        this.issue = issue;
        cache.setCurrentIssue(issue);
        
        this.buildRequestQueue(issue);
        
        issue.setTimestamp(getTotalSize(issue));
        
        startQueueThread();

        ReaderHost appInstance = PPApplication.requireAppInstance();
        if (!appInstance.isConnected())
            return;

        if(pendingRequests.size() > 0){
            refreshProgress();
        }
    }

    /**
     * Resets the first-page flag, runs the size warning check on its own thread, and starts
     * PartSizeTask, whose result leads through onSizesReady to setIssue and the copy.
     */
    public void startLoading(PPIssue issue) {
        this.warningShown = false;
        checkSizeWarning(issue);

        this.startSizeLoading(issue);
    }

    /**
     * Called after each copy step. Once every part is present and copied, the download is
     * confirmed with the archive. A callback stored by resetWith runs here once, whether the
     * download is complete or not.
     */
    void refreshProgress() {
        if(issue == null)
            return;

        long totalNumberOfBytes = getTotalSize(issue);
        Map existingPartSizes = getExistingPartSizes();
        Map copiedSizes = getCopiedSizes();
        updateProgress(totalNumberOfBytes, existingPartSizes, copiedSizes);

        if(isComplete(existingPartSizes, copiedSizes)) {
            confirmDownload((int) totalNumberOfBytes);
        }

        if (onFinished != null) {
            onFinished.execute();
            onFinished = null;
        }
    }

    public synchronized void addListener(ScrollListener listener) {
		if(!listeners.contains(listener))
            listeners.add(listener);
	}

    public void loadIssue(PPIssue issue) {
        if(issue == null) return;
        // Skips issues already fully downloaded and the issue already being processed, so opening
        // it again does not rebuild its queue.
        if(!issue.isFullyDownloaded() && !(processing && issue.equals(this.issue)))
            setIssue(issue);
    }

    public void startSizeLoading(PPIssue issue) {
        // Grab item and start computing size
        List itemNamePartList = issue.getAssets();
        String issueId = issue.getSubtitle();
        if (!StringUtils.isEmpty(issueId)) {
            // With no names the sizes are reported as null at once, without starting a task.
            itemNamePartList.add(issueId);
        }

        if(itemNamePartList.isEmpty()) {
            onSizesReady(issue, null);
        } else {
            sizeTask = new PartSizeTask(this, storage, issue, itemNamePartList);
            sizeTask.execute();
        }
    }

    /**
     * Cancels the notification, drops listeners, cancels both tasks, clears the cache's render and
     * download queues and the pending requests, and keeps callback to run at the next
     * refreshProgress.
     */
    public void resetWith(Context context, ActionCallback callback) {
        resetState();
        clearListeners();
        
        if(sizeTask != null) sizeTask.cancel(true);
        if(partsCopyTask != null) partsCopyTask.cancel(true);

        this.onFinished = callback;

        if(this.cache != null) {
            this.cache.clearRenderQueue();
            this.cache.clearDownloadManager();
        }

        if(pendingRequests != null) {
            this.pendingRequests.clear();
        }
    }

    public void checkSizeWarning(final PPIssue issue) {
        // Warns about big issues when connected but not on wifi
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (isWifiOnlyBlocked()) return;
                    int totalNumberOfBytes = getIssueBytes(issue);
                    // 1048576 bytes make one MB, and integer division rounds down: 25,000,000
                    // bytes gives 23 and a warning, while 21,000,000 gives 20 and none.
                    int numMBs = (totalNumberOfBytes / 1048576);
                    if (numMBs > 20)
                        showSizeWarning(numMBs);
                } catch (Exception e) {
                    Log.e("ReaderApp", "PPPdfCache.checkForWarningSizeThreshold - Exception", e);
                }
            }
        };
        
        Thread sizeThread = new Thread(runnable);
        sizeThread.setPriority(Thread.MIN_PRIORITY);
        sizeThread.start();
    }

    void onPartFinished(String path){
        // Notifies listeners once, when the first page file has been retrieved
        if (!warningShown && (FileUtils.getFileName(path).equals("001.pp1") || FileUtils.getFileName(path).equals("issue.pp1")))
        {
            for (ScrollListener listener : (List<ScrollListener>)listeners)
                listener.onScrollEnd();
            // Stays set until startLoading resets it, so later matching files notify no one.
            warningShown = true;
        }
    }

    public PPIssue getIssue() {
        return issue;
    }

    /**
     * Sums the Long sizes from PartSizeTask; returns 0 when no sizes were read.
     */
    public long getDownloadedBytes() {
        long total = 0;
        if (partSizes == null || partSizes.isEmpty()) return total;
        for (Object part : partSizes.keySet()) {
            total += (Long) partSizes.get(part);
        }
        return total;
    }

}
