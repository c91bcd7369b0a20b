/*
 * Renders PDF pages into bitmaps on one background thread and keeps the results in three caches:
 * whole-page bitmaps in memory (and optionally on disk through IssueCache), at most four zoomed
 * page regions, and thumbnails read from the issue's thumbs folder. Callers build a
 * slash-separated key with buildCacheKey and look it up; on a miss they queue a PageRenderRequest.
 * enqueueRequest wakes the RequestProcessor thread through requestLock, and that thread pops the
 * request nearest its page and hands it to processRequest. processRequest tries the disk copy
 * first, then renderBitmap, which opens the page's part in PdfEngine only when it differs from
 * loadedPartName and asks for a download when the part file is absent. Callback requests are
 * always rendered, and they report the written file path or an error on the main thread.
 */
package app.dradavo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.config.StringResources;
import app.host.AppConfiguration;
import app.host.Callback;
import app.issue.IssueRequest;
import app.ralsavia.IssueScreen;
import app.ralsavia.PageRenderer;
import app.ralsavia.PageView;
import app.ralsavia.PPApplication;
import app.pdf.engine.PdfEngine;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.Dimensions;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileResource;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.obf.ObfUtility;

import debug.Check;
import logging.Logger;

import app.ui.FolioListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caches rendered page bitmaps in memory and on disk and queues page render requests
 * that are processed by a background render thread.
 * 
 * Please note that all methods prefixed with "render" are supposed to run in the render thread.
 *
 */
public class PdfCache {

    // Engine for drawing PDF pages
    private final PdfEngine renderer;
    // Where things get stored
    private final IssueCache storage;
    // Max number of queued render requests
    private final int maxMemCacheItems = 50;
    // Whole page bitmaps (memory cache)
    private final List bitmapCache;
    // Rendered page regions for zoomed views
    private final List largeBitmapCache;
    // Thumbnail cache
    private final FolioListener thumbCache;
    
    /**
     * Limit for the memory cache, measured as summed bitmap width*height and set to display
     * width*height*cacheFactor; a 1080x1920 display with factor 5 gives 10,368,000.
     */
    private long maxCacheBytes;
    /**
     * Multiplier for maxCacheBytes; shrinkCacheFactor lowers it by one per out-of-memory event,
     * and never below 3.
     */
    private int cacheFactor = 5;
    
    private final int maxCacheAgeMillis = 7200*168;

    /**
     * Read from the "ui-reader-enable-caching" setting in the constructor; when false,
     * processRequest skips the disk lookup and renderAndStore writes only callback renders to
     * disk.
     */
    private boolean diskCachingEnabled = true;
    /**
     * Created lazily by getDownloadManager and dropped by clearDownloadManager, after which the
     * next call builds a new one.
     */
    private IssueDownloader downloadManager;

    
    
    // Current render queue
    private volatile Stack renderQueue = new Stack();
    // Current background thread
    private Thread renderThread;
    // Name of the part currently open in the renderer
    private String loadedPartName;

    /**
     * Issue whose part files getPartFileByName resolves; it must be set through setCurrentIssue
     * before requestCurrentIssue, requestCurrentIssueParts or any part lookup by name.
     */
    private PPIssue currentIssue = null;
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built instance.
     */
    private static volatile PdfCache instance;
    private static final Object instanceLock = new Object();
    /**
     * Monitor the render thread waits on while the queue is empty; enqueueRequest notifies it
     * after each insert.
     */
    private static final Object requestLock = new Object();

    // Singleton constructor
    private PdfCache(IssueCache storage){
        // Holds NamedBitmap pairs of cache key and whole-page bitmap, with the newest entry at
        // index 0.
        bitmapCache = Collections.synchronizedList(new ArrayList());
        // Copy-on-write list, so lookups can iterate while the render thread adds and removes
        // regions; putLargeBitmapIntoCache caps it at four entries.
        largeBitmapCache = new CopyOnWriteArrayList();
        thumbCache = new FolioListener(51200);

        // Boolean.parseBoolean treats every value other than "true", ignoring case, as false, so
        // any other setting turns disk caching off.
        String cachingValue = AppConfiguration.getInstance().getStringWithDefault("ui-reader-enable-caching", "true");
        try {
            diskCachingEnabled = Boolean.parseBoolean(cachingValue);
        } catch (Exception e) {
            Log.w("Cydenex",
                    String.format("PPPdfCache.putBitmapIntoCache: ui-reader-enable-caching contains an invalid value: %s",
                    cachingValue), e);
        }
        
        // Needs a current activity for the display size; until the first successful call,
        // maxCacheBytes stays 0.
        updateCachedPageCount();

        this.storage = storage;
        // The engine is created once per singleton and holds one open document at a time, tracked
        // by loadedPartName.
        this.renderer = PdfEngine.create(PPApplication.requireAppInstance().getApplicationContext());
    }
    
    /**
     *  Retrieves the singleton instance of the PPPdfCache, creating it on first use.
     *  
     *  @return The singleton instance
     */
    public static PdfCache getInstance() {
        // Double-checked locking: the volatile field is read once without the lock and read again
        // inside it, so two first callers cannot build two instances.
        PdfCache pdfCache = instance;
        if (pdfCache == null) {
            synchronized (instanceLock) {
                pdfCache = instance;
                if (pdfCache == null) {
                    // The storage is whatever IssueCache instance is current at first use; later
                    // calls keep it.
                    instance = pdfCache = new PdfCache(IssueCache.getCurrentInstance());
                }
            }
        }
        return pdfCache;
    }

	/**
	 * Retrieves the downloadManager.  If it is not yet initialized, it initializes it.
	 * 
	 * @return IssueDownloader instance
	 */
	private IssueDownloader getDownloadManager() {
		if (downloadManager == null) {
			this.downloadManager = new IssueDownloader(storage, this);
		}  	
		return downloadManager;
	}
    
    /**
     * Checks if the given request is already queued
     * 
     * @param renderRequest
     * @return
     */
    private boolean isQueued(PageRenderRequest renderRequest){
    	// Relies on PageRenderRequest's equals; a matching request already in the stack keeps its
    	// position.
    	return renderQueue.contains(renderRequest);
    }

    /**
     * Returns true if the given part name varies from the currently loaded part in the
     * pdf renderer
     * @param part
     * @return
     */
    private boolean needsPartReload(PPPart part) {
        final String partName = part.getName();
        // A document is reopened when none is open or when a named part differs from
        // loadedPartName; a part with a null name never forces a reload while a document is open.
        return renderer == null ||
                !renderer.isDocumentOpen() ||
                partName != null && !partName.equals(loadedPartName); //part changed
    }
    
    private void notifyLoadFailure(final CacheCallback callback, final Exception e){
        // The callback always runs on the main thread with a null first argument; e may be null,
        // which processRequest passes when no file was produced.
        PPApplication.runOnMain(new Runnable() {
			public void run() {
		        callback.onUrlError(null, e);				
			}
		});        	
    }

    /**
     * Helper method to do a pdf render as needed
     * @param request
     * @param part
     * @return
     */
    private Bitmap renderAndStore(PageRenderRequest request, PPPart part) {
    	// Check that we're where we think we are
    	Check.isTrue(renderer.isDocumentOpen() && renderer.isDocumentSet(part.getName()));
    	Check.isTrue(loadedPartName != null);
    	
    	// Get the necessary scaled size of the bitmap
    	int index = request.pageNumber-part.getStartPage();
    	// The index is zero-based within the part: page 12 of a part that starts at page 10 reads
    	// index 2.
    	RectF pageSize = renderer.getPageSize(index);
        double pageWidth = pageSize.width();
        double pageHeight = pageSize.height();

        int partialWidth;
        int partialHeight;
        boolean isCroppedPage = request instanceof CallbackPageRequest;
        // Cropped callback requests scale the page so it covers zoom as width and size as height,
        // then cut the top-left zoom x size area. For example, a 600x800 page with zoom 900 and
        // size 800 gives ratios 1.5 and 1.0, so it renders at 900x1200 and crops to 900x800.
        if (isCroppedPage) {
        	partialWidth = ((CallbackPageRequest) request).zoom;
        	partialHeight = ((CallbackPageRequest) request).size;
        	double ratioHeight = partialHeight / pageHeight;
        	double ratioWidth = partialWidth / pageWidth;
        	if (ratioWidth > ratioHeight) {
            	partialHeight = (int)(pageHeight * ratioWidth);
            } else {
            	partialWidth = (int)(pageWidth * ratioHeight);
            }
        } else {
        	// Other requests fix the height to size and keep the aspect ratio: a 600x800 page at
        	// size 1600 becomes 1200x1600.
        	partialHeight = request.size;
            partialWidth = (int) (partialHeight / pageHeight * pageWidth);
        }

        Bitmap bitmap;
        long elapsed = System.currentTimeMillis();
    	// Render given the scaled size
        if (request.thumbnail){
        	// Whole-page requests render the full scaled page; the else branch renders only the
        	// visible zoomed region and stores it in the large cache.
        	String issueId = request.issue.getIssueId();
        	String publicationId = request.issue.getPublicationId();
			bitmap = renderer.renderScaledPage(partialWidth, partialHeight, index, issueId, publicationId);
        } else {
        	bitmap = renderLargeBitmap(request, index);
        }
        if (isCroppedPage && bitmap != null) {
        	// The crop uses the requested zoom and size again, because the two variables were
        	// enlarged above.
        	partialWidth = ((CallbackPageRequest) request).zoom;
        	partialHeight = ((CallbackPageRequest) request).size;
            bitmap = cropBitmap(bitmap, partialWidth, partialHeight);
        }
        
        elapsed = System.currentTimeMillis()-elapsed;
        Logger.debug("Effective rendering time for page " + request.pageNumber + ": "+elapsed);
        // Only whole, uncropped pages enter the memory cache; zoomed regions were already stored
        // in largeBitmapCache inside renderLargeBitmap.
        if (!isCroppedPage && request.thumbnail && bitmap != null) {
        	putBitmapIntoCache(request.key, bitmap, request.pageNumber);
        }
        
        // A failed disk write is only logged, so the caller still gets the bitmap.
        try {
        	if(request.thumbnail && (diskCachingEnabled || request instanceof CallbackPageRequest)) {
        		elapsed = System.currentTimeMillis();
        		// Save whole page renders to disk when disk caching is on or a callback waits for the file
        		storage.putBitmapIntoCache(request.key, bitmap, request.issue);
        		elapsed = System.currentTimeMillis()-elapsed;
        		Log.d("Cydenex", "PPPdfCache - " + request.key + " saved to disk (" + elapsed + "ms)");
        	}
        	
        } catch (Exception e) {
        	Log.e("Cydenex", "PPPdfCache.renderBitmap - " + request.key, e);
        }
        
        // May be null when the engine produced nothing; processRequest then tries once more.
        return bitmap;
    }

    /**
     * Helper methods that applies the scale to actual bitmap
     * @param request
     * @param index
     * @return
     */
    private Bitmap renderLargeBitmap (PageRenderRequest request, int index)
	{
    	int partialWidth;
        int partialHeight;
        partialWidth = request.zoom;
    	partialHeight = request.size;
    	
    	// ratioHeight converts rendered pixels back to page units; it is taken from the height
    	// alone, so both axes use one scale.
    	double ratioHeight = (double) renderer.getPageSize(index).height() / partialHeight;
    	
    	// The target view's parent must be a PageRenderer; its size bounds the region, so only
    	// what fits on screen is rendered.
    	PageRenderer parentView = (PageRenderer)request.getTarget().getParent();
    	int height = parentView.getHeight();
    	int width = parentView.getWidth();
    	
    	PointF prendererPoint = request.getPoint();
    	// Worked numbers: zoom 3000, size 4000, view 1080x1920, point (500,1000). Since 2500 >
    	// 1080, finalWidth is 1580 and regionWidth is 1080; since 3000 > 1920, finalHeight is 2920
    	// and regionHeight is 1920. Near the right or bottom edge, the region shrinks to what is
    	// left of the page.
    	float finalWidth = (partialWidth-prendererPoint.x > width)?width+prendererPoint.x:partialWidth;
    	float finalHeight = (partialHeight-prendererPoint.y > height)?height+prendererPoint.y:partialHeight;
    	
    	float regionWidth = (partialWidth-prendererPoint.x > width)?width:partialWidth-prendererPoint.x;
    	float regionHeight = (partialHeight-prendererPoint.y > height)?height:partialHeight-prendererPoint.y;

    	// With a page height of 800, ratioHeight is 0.2, and the example above maps to the page
    	// rectangle (100, 200, 316, 584).
    	RectF rect = new RectF ((float)(prendererPoint.x*ratioHeight),
    							(float)(prendererPoint.y*ratioHeight),
    							(float)(finalWidth*ratioHeight),
    							(float)(finalHeight*ratioHeight));
    	
    	Bitmap bitmap = renderer.renderScaledRegion(regionWidth, regionHeight, rect, index, request.issue.getIssueId(), request.issue.getPublicationId(),ratioHeight);
    	// Storing here replaces every earlier region of the same page.
    	this.putLargeBitmapIntoCache(request.key, bitmap);
    	return bitmap;
	}

    /**
     * Notifies the download manager about a part that is already on disk
     * @param partName
     */
    private void requestPdfPart(String partName) {
        try {
            // Only parts already on disk are reported; missing files are left to the render path,
            // which asks for a download.
            File partFile = this.getPartFileByName(partName);
            if (partFile != null && partFile.exists()){
            	getDownloadManager().onPartFinished(partName);
            } 
        }
        catch (Exception e) {
            Log.e("Cydenex", "PPPdfCache.getPdfPartRequest - Exception", e);
        }
    }

    /**
     * A missing file starts a download only while online; either way the method returns false, and
     * this render attempt ends without a bitmap.
     */
    private boolean ensurePartFile(File file, PageRenderRequest request, PPPart part, int pageNumber)
            throws InterruptedException {
    	if (!file.exists())
        {
            if(PPApplication.requireAppInstance().isConnected()) {
                getDownloadManager().renderBitmap(part, request, pageNumber);
            }
            return false;
        }
        return true;
    }

    private boolean openPartStream(File file, PageRenderRequest request, PPPart part, String partName)
            throws IOException {
        // Returns false both when opening fails and when the renderer already has this part name
        // set, so preparePart then stops.
        if (!renderer.isDocumentSet(partName))
        	{
        	long elapsed = System.currentTimeMillis();
        	// ObfUtility is built from a string resource and the part's own flags, and it opens
        	// the file as the stream handed to the engine.
        	ObfUtility ou = new ObfUtility(PPApplication.requireAppInstance().getApplicationContext().getString(StringResources.obfuscation_key), part.getFlags());
        	InputStream stream = ou.openFile(file);
        	
			// setDocumentSync blocks the render thread until the engine has taken the document.
			boolean success = renderer.setDocumentSync(stream, partName, false);
			elapsed = System.currentTimeMillis()-elapsed;
			Logger.debug("Time to open the part for page " + request.pageNumber + " (success = " + success + "): "+elapsed+ " msecs");			
			return success;
        	}
        return false;	
    }

    private boolean preparePart(PageRenderRequest request, PPPart part, int pageNumber)
            throws IOException, InterruptedException {
    	// Clear old part?
        if (needsPartReload(part))
        {
        	// loadedPartName is cleared as soon as the document closes, so a failed download or
        	// open below leaves no stale name and the next request tries again.
        	if (renderer.isDocumentOpen()) {
                renderer.closeDocument();
                loadedPartName = null;
            }

            final String partName = part.getName();
            final File file = getPartFileByName(partName);
            if (!this.ensurePartFile(file, request, part, pageNumber)) {
                return false;
            }

            if (!this.openPartStream(file, request, part, partName)) {
                return false;
            }

            // Recorded only after a successful open; needsPartReload compares against this value.
            loadedPartName = partName;
        }

        return true;
    }

    /**
     * Helper to crop size and zoom
     * @param bitmap
     * @param zoom
     * @param size
     * @return
     */
    private Bitmap cropBitmap(Bitmap bitmap, int zoom, int size) {
    	Bitmap backup = bitmap;
    	// A zero zoom or size means no crop, and the same bitmap is returned.
    	if (zoom == 0 || size == 0) return backup;
    	// Takes the top-left zoom x size area; the source must be at least that large, or
    	// createBitmap throws.
    	bitmap = Bitmap.createBitmap(bitmap, 0, 0, zoom, size);
    	return bitmap;
    }
    
    private void addRequestFirst(PageRenderRequest renderRequest){
    	// Inserts at index size, after any drop in enqueueRequest, so the request lands at the top
    	// end of the stack, as pushRequest does.
    	this.enqueueRequest(renderRequest, false);
    }
    
    private void pushRequest(PageRenderRequest renderRequest){
    	this.enqueueRequest(renderRequest, true);
    }

    private void enqueueRequest(PageRenderRequest renderRequest, boolean top) {
        // At 50 queued requests, the element at the top, which is the most recently added, is the
        // one removed before the new one goes in.
        int size = this.renderQueue.size();
        if(size >= this.maxMemCacheItems ) {
        	// The last element is dropped to make room, and size is lowered so the insert index
        	// below stays valid.
        	this.renderQueue.remove(--size);
        }
    	if (top)	
        	this.renderQueue.push(renderRequest);
    	else
    		this.renderQueue.add(size, renderRequest);
            
        // notifyAll runs under requestLock, as Object.notifyAll requires, and wakes the render
        // thread blocked in RequestProcessor.run.
        synchronized(PdfCache.requestLock)
        {
        	PdfCache.requestLock.notifyAll();        	
        }
    }

    private Bitmap readBitmapFromDisk(File diskFile)
	{
    	// A null or missing file returns null at once, so the caller renders instead.
    	if (diskFile == null || !diskFile.exists()) return null;
    	// Up to three read attempts. Any Throwable, including an OutOfMemoryError while decoding,
    	// clears every memory cache before the next try, and a null stream also moves on to the
    	// next try.
    	for (int x = 0; x < 3; x++) {
	    	try {
		        ObfUtility ou = new ObfUtility();
		        InputStream stream = ou.openFile(diskFile);
		        if (stream != null){
			        return BitmapFactory.decodeStream(stream);
	        	}
	    	} catch (Throwable e) {
	    		clearAllCaches();
	    		Log.e("Cydenex", "PPPdfCache.getBitmapFromDiskCache", e);
	    	}
	    }
    	
    	return null;
  	}
	
	/**
	 * Matches the exact key; a recycled bitmap found here is dropped from the cache and reported
	 * as a miss, so the page is rendered again.
	 */
	private Bitmap getBitmapFromMemory(String key){
		Bitmap bmp = null;		

		for (int x = 0; x < bitmapCache.size(); x++) {

			NamedBitmap namedBitmap = ((NamedBitmap)bitmapCache.get(x));

			if (namedBitmap.getName().equals(key)) {
				bmp = namedBitmap.getBitmap();
				if (bmp != null && bmp.isRecycled()) {
					Log.d("Cydenex", "PPPdfCache.getBitmapFromMemoryCache - " + key + " was recycled");
					bitmapCache.remove(namedBitmap);
					bmp = null;
				}
				
				break;
			}
		}

		return bmp;
	}

	public Bitmap getPageBitmap(PPPage page) {
		PPIssue issue = page.getIssue();
		int pageNumber = page.getNumber();

		// The key is built with size 0 and then cut to its first four segments, e.g.
		// "pub/iss/v1/007/", so a cached bitmap of that page at any size matches; the first hit in
		// list order, the newest, is returned.
		String key = buildCacheKey(issue.getPublicationId(), issue.getIssueId(), issue.getDisplayVersion(), pageNumber, 0, 0, null);
		String[] t = key.split("/");
		key = "";
		for (int x = 0; x < 4; x++) {
			key += t[x] + "/";
		}
		Bitmap bmp = null;
		for (int x = 0; x < bitmapCache.size(); x++) {
			NamedBitmap namedBitmap = (NamedBitmap)bitmapCache.get(x);
	        String name = namedBitmap.getName();
			if (name.contains(key)) return namedBitmap.getBitmap();
		}
		return bmp;

	}
	
	/*
	 * Non-blocking lookup of a page bitmap.  For thumbnails the memory cache is checked and,
	 * if the bitmap is missing, a render request is queued and null is returned.  Otherwise
	 * only the large bitmap cache is checked.
	 * 
	 * @param view - The view that shows the page
	 * @param page - The page to retrieve
	 * @param size - The size of the rendered bitmap
	 * @param thumbnail - Whether the whole page is requested
	 * @param issueScreen - The screen showing the issue
	 */
 	public Bitmap getCachedBitmapOrRender(PageView view, PPPage page, int size, boolean thumbnail, IssueScreen issueScreen)
    {
		Bitmap bitmap = null;
		try{
			PPIssue issue = page.getIssue();
			int pageNumber = page.getNumber();
	        String key = buildCacheKey(issue.getPublicationId(), issue.getIssueId(), issue.getDisplayVersion(), pageNumber, size, 0, null);
	        
	        // Zoomed views only read largeBitmapCache and never queue a render here; requestRender
	        // queues those.
	        if (!thumbnail)
	        {
	        	NamedBitmap namedBitmap = findLargeBitmapByKey(key);
	        	if (namedBitmap != null) {
	        		bitmap = namedBitmap.getBitmap();
	        	}
	        	return bitmap;
        	}
	        
			bitmap = this.getBitmapFromMemory(key);
			if (bitmap != null){
				return bitmap;
			}
			// On a miss, the request is queued and null is returned; after rendering, the render
			// thread calls recycle on the view on the main thread.
			addRequest(new PageRenderRequest(page, view, key, thumbnail, size));
		}
		catch(Exception e){
			Log.e("Cydenex", "PPPdfCache.getCachedBitmapOrAsyncRenderAndInvalidate", e);
		}
		
		return null;
    }

    public void requestIssueRender(final IssueRequest request, final String fileName, final int ratio, final int zoomFactor, final int partNumber, final CacheCallback callback){
    	try {

    		// The render is queued from inside the Callback given to apply; an exception thrown by
    		// apply itself goes to notifyLoadFailure instead.
    		request.apply(new Callback(){
				public void accept(Object extra) {					
	            	final PPIssue issue = request.getIssue();
	            	final CallbackPageRequest pageRequest = new CallbackPageRequest(fileName, ratio, zoomFactor, callback, issue, partNumber);
	    	        // setIssue runs before queueing, so the download manager already holds this
	    	        // issue when the render thread asks it for a missing part.
	    	        getDownloadManager().setIssue(issue);
	    	        addRequest(pageRequest);
				}});

        }
        catch (Exception e) {
        	notifyLoadFailure(callback, e);
        }
	}
    
	/**
     * Opens the de-obfuscated stream of the given part on a background thread
     * and hands it to the consumer.
     * 
     * @param part
     * @param consumer
     */
    public void loadDeobfuscatedStream(final PPPart part, final StreamConsumer consumer)
    {
    	
    	final String key = part.getName();
    	// Resolved against currentIssue, so setCurrentIssue must have been called first.
    	final File file = getPartFileByName(key);

        Logger.debug("File: " + file.getName());

        Runnable runnable = new Runnable()
        {
            public void run()
            {
                InputStream stream = null;

                try
                {
                	// If opening throws IOException, the consumer still runs, with a null stream.
                	ObfUtility ou = new ObfUtility(PPApplication.requireAppInstance().getApplicationContext().getString(StringResources.obfuscation_key), part.getFlags());
                    stream = ou.openFile(file);
                }
                catch (IOException e)
                {
                    Logger.debug("Exception:"+e.getMessage());
                }

                Logger.debug("PPPdfCache.getDeobfuscatedStreamFromFileAsync() - Calling OnStreamLoaded");
                // The consumer is called on this new background thread, not on the main thread.
                consumer.accept(stream, key);
            }
        };

        new Thread(runnable).start();
    }
    
    /**
     * Synchronized on this, the same monitor as processRequest and clearAllCaches, so a decode
     * never overlaps a queued render pass on the shared engine.
     */
    public synchronized Bitmap decodeRegion (String path, Rect rect, boolean thumbnail){
	    FileResource res = new FileResource(path);
		return renderer.renderPage(res.getPath(), rect, thumbnail, res.openStream(), res.getIndex());

    }

    /**
     * Uses the same locking as decodeRegion; the target size comes from size.getRenderSize().
     */
    public synchronized Bitmap decodeRegionWithScale (String path, Dimensions size, Rect rect, boolean thumbnail){
	    FileResource res = new FileResource(path);
		return renderer.renderCroppedPage(res.getPath(), size.getRenderSize(), rect, thumbnail, res.openStream(), res.getIndex());

    }
    
    public IssueDownloader getDownloadManagerFor(Context context){
    	// Reuses or creates the manager and initializes its extractor with the given context on
    	// every call.
    	downloadManager = getDownloadManager();
    	downloadManager.initExtractor(context);
    	return downloadManager;
    }

 	public NamedBitmap findCachedBitmap (PPPage page, int size, int zoom, PointF point)
    {
		PPIssue issue = page.getIssue();
		int pageNumber = page.getNumber();
        String key = buildCacheKey(issue.getPublicationId(), issue.getIssueId(), issue.getDisplayVersion(), pageNumber, size, zoom, point);
    	
        NamedBitmap namedBitmap;
        // With a point, the exact region key must match; without one, findLargeBitmapContaining
        // accepts any region of the same page, size and zoom.
        if (point != null)
        	namedBitmap = findLargeBitmapByKey(key);
        else
        	namedBitmap = findLargeBitmapContaining(key);
       
        return namedBitmap;
    }
	
	private NamedBitmap findLargeBitmapByKey(String key){
		if (largeBitmapCache == null) return null;
		// A removal between size() and get() can raise IndexOutOfBoundsException; it is logged and
		// treated as no match.
		try {
			for (int x = 0; x < largeBitmapCache.size(); x++) {
				
				NamedBitmap largeBitmap = (NamedBitmap) largeBitmapCache.get(x); 
				 
				if (largeBitmap.getName().equals(key)) {
					return largeBitmap;
				}
				 
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.debug("PPPdfCache.getLargeBitmapFromMemoryCache() - Exception: " + e);
		}
		
		return null;
	}
	 
	/*
	 * Matches cached keys that contain the given key without its "/0/0" point part
	 * */
	private NamedBitmap findLargeBitmapContaining(String key){ 
		if (largeBitmapCache == null) return null; 
	  
		try { 
			// For example, "pub/iss/v1/007/800/2/0/0" becomes "pub/iss/v1/007/800/2", which is
			// contained in region keys such as "pub/iss/v1/007/800/2/500.0/1000.0".
			String cleanKey = key.replace("/0/0", "");
		   for (int x = 0; x < largeBitmapCache.size(); x++) {
			   NamedBitmap largeBitmap = (NamedBitmap) largeBitmapCache.get(x); 
			   if (largeBitmap.getName().contains(cleanKey)) {  
				   return (NamedBitmap) largeBitmapCache.get(x);  
			   }
			   
		   }
		} catch (IndexOutOfBoundsException e) {
			Logger.debug("PPPdfCache.getLargeBitmapFromMemoryCache - Exception: " + e);
		}	 
		
		return null; 
	}

 			
	private PageRenderRequest popRequest(int pageNumber){ 
		// With pageNumber -1, the newest request is taken.
		if (renderQueue.empty()) return null;
		if (pageNumber == -1) return (PageRenderRequest)renderQueue.pop(); 
		
		// When the bottom element is a callback request, the top is popped without the
		// nearest-page search.
		if (renderQueue.firstElement() instanceof CallbackPageRequest){
			return (PageRenderRequest)renderQueue.pop();
		}
		
		PageRenderRequest renderRequest;
		// Worked case for page 10: with pages [11, 9] and 9 on top, the start distance is -1; 11
		// gives +1, a tie with a positive offset, so page 11 is taken. With [8, 12, 9], the top 9
		// stays, since 8 and 12 are both two pages away.
		int index = renderQueue.size()-1;
		int distance = ((PageRenderRequest)renderQueue.get(renderQueue.size()-1)).pageNumber - pageNumber;
		
 		// Pick the request closest to the given page, preferring following pages on ties
		for (int x = 0; x < renderQueue.size()-1; x++) {
			int newDistance = ((PageRenderRequest)renderQueue.get(x)).pageNumber - pageNumber;				
			if ( Math.abs(newDistance) < Math.abs(distance) || 
					(Math.abs(newDistance) == Math.abs(distance) && (newDistance > 0))) { 
				distance = newDistance;
				index = x;
				continue;
			}
		}
		  
		renderRequest = (PageRenderRequest)renderQueue.remove(index);
		return renderRequest;
	}

	int getQueueSize(){
		return this.renderQueue.size();
	}
	
	public int pagesForMemory(long bytes) {
		// Integer division: 10,368,000 / 2,073,600 gives 5 pages, and the result is 0 while
		// maxCacheBytes is still 0.
		return (int) (maxCacheBytes / bytes);
    }

	public File getPartFile(PPIssue issue, String name) {
		String rootPath = storage.getIssueRootPath(issue);
		// The file name is the MD5 hash of the part name under the issue's root folder, matching
		// what savePartFile writes.
		return new File(rootPath, FileUtils.md5Hash(name));
	}

    public File getPartFileByName(String name) {
		return getPartFile(currentIssue, name);
	}

    
    public Bitmap getThumbnail(final PageView pageView, final PPPage page)
    {
    	final String pageKey = String.valueOf(page.getNumber());
        // The key concatenates the issue's toString with the page number.
        Bitmap result = (Bitmap)thumbCache.get(page.getIssue()+pageKey);

        if (result == null)
        {
            // A miss returns null now; the background task reads the disk thumbnail into the cache
            // and invalidates the view on the main thread, so the next draw finds it.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                	// Page 7 maps to "thumbs/007.jpg", appended directly to the issue root path.
                	File diskFile = new File(IssueCache.getCurrentInstance().getIssueRootPath(page.getIssue())+"thumbs"+String.format("/%03d.jpg", page.getNumber()));
                	if (diskFile.exists()) {
                		Bitmap bmp = readBitmapFromDisk(diskFile);
                		thumbCache.storeBitmap(page.getIssue()+pageKey, bmp);
                	}
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    pageView.invalidate();
                }
            }.execute();
        }

        return result;
    }

    public boolean isPageDownloaded(PPPage page) {
        PPIssue issue = page.getIssue();
        // Page numbers are one-based here, and findPartForPage takes page - 1.
        PPPart part = issue.findPartForPage(page.getNumber() - 1);
        File file = getPartFile(issue, part.getName());
        return file.exists();
    }
    
    /**
     * Requests the parts of the current issue once the device is online
     */
    void requestCurrentIssueParts(boolean isConnected) {
        if (!isConnected) return;
        // An issue without a parts list is served from its default part alone.
        if (currentIssue.getParts().size()==0) {
            this.requestPdfPart(currentIssue.getDefaultPart().getName());
        }
        else {
            for (int i = 0; i< currentIssue.getParts().size(); i++) {
                this.requestPdfPart(currentIssue.getPart(i).getName());
            }
        }
        // Progress is refreshed after every part has been reported.
        this.getDownloadManager().refreshProgress();
    }
    
    void savePartFile(FileHelper helper, File deobfuscated, File issueFolder, String partName){
    	// The file is stored under the MD5 hash of the part name, the name getPartFile looks up,
    	// and the part's file-info record is deleted afterwards.
    	File dest = new File(issueFolder, FileUtils.md5Hash(partName));
    	helper.moveFile(deobfuscated, dest);
    	File fileInfo = storage.getFileInfoFile(partName);
    	if (fileInfo!= null && fileInfo.exists())
    		fileInfo.delete();

    	Logger.debug("PPIssueDownloader.processPdfPartRequest - part saved in " + issueFolder.getAbsolutePath());
    }

	public void clearQueueFor(PPIssue issue) {
		if (issue == null)
			return;
		// Any non-null issue clears the whole queue, including requests for other issues.
		clearRenderQueue();
	}

	public void removeLargeBitmapsForPage(int pageNum) {
		try{
			ArrayList removeItems = new ArrayList();
			
			for (int i=0; i < largeBitmapCache.size(); i++){
				NamedBitmap namedBitmap = (NamedBitmap)(largeBitmapCache.get(i));  
				
				// Segment 3 of a key is the page number padded to three digits, so page 7 matches
				// "007".
				if(namedBitmap.getName().split("/")[3].compareTo(String.format("%03d", pageNum))==0){
					removeItems.add(namedBitmap);
				}
			}
			for (int i=0; i<removeItems.size(); i++){
				
				Bitmap bitmap = ((NamedBitmap)removeItems.get(i)).getBitmap();
				// Regions are recycled before removal, so views must not keep drawing them
				// afterwards.
				if (bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle ();
				}
				
				
				((NamedBitmap)removeItems.get(i)).getName();
			}
			// Removal happens after the loop, so the list is not changed while it is being
			// indexed.
			largeBitmapCache.removeAll(removeItems);
			
			
		}
		catch(Exception e){
			Log.e("Cydenex", "PPPdfCache.removeLargeBitmapsForPage - Exception " + e);
		}
	}	
	
	void addRequest(PageRenderRequest request){
    	// A request already queued is left where it is. A new one goes to the top, the render
    	// thread is started if needed, and an OutOfMemoryError while queuing shrinks the caches.
    	if (!isQueued(request)){
    		try{
    			if (!(request instanceof CallbackPageRequest)) removeRequest(request);            			
    			this.pushRequest(request);
    			if (Logger.isDebugEnabled()){
    				Logger.debug("PPPdfCache.addRequest() - Added request: " + request);
    				Logger.debug("PPPdfCache.addRequest() - Total requests: " + renderQueue.size());
    				Logger.debug("PPPdfCache.addRequest() - Requests enqueued: " + renderQueue.toString());
    			}
    			this.startRenderThread(request.pageNumber);
    		}
    		catch(OutOfMemoryError e){
    			Log.e("Cydenex", "PPPdfCache.addRequest - Too many requests, out of memory error", e);
					shrinkCacheFactor();
    		}				
    	}
	}
	
	private void startRenderThread(int pageNumber){
		// Only one render thread exists at a time; its page index is fixed when it is created, so
		// later calls do not change which page popRequest centres on.
		if(renderThread == null){
			renderThread = new Thread(new RequestProcessor(pageNumber));
			renderThread.setPriority(Thread.MAX_PRIORITY);
		}
		
		// A running thread is left alone; start is only called on a thread still in state NEW.
		if (renderThread.getState() == Thread.State.NEW)
			renderThread.start();
	}

	private class RequestProcessor implements Runnable{
		private final int pageIndex;
		public void run() {
		while (true){
			try {
				// Waits on requestLock until enqueueRequest signals a new request.
				if (renderQueue.isEmpty()){
					synchronized (PdfCache.requestLock) {
						PdfCache.requestLock.wait();
					}				
				}
				// popRequest can still return null, in which case the loop simply goes around
				// again.
				if (!renderQueue.empty()){
	        		PageRenderRequest renderRequest = popRequest(this.pageIndex);
	        		if (renderRequest != null){
	        			PdfCache.this.processRequest(renderRequest);
	        		}
				}
				// Interruption is the only way out of the loop; exceptions from a request are
				// logged and the loop continues.
				if(Thread.interrupted()){
					break;
				}
			} catch (Exception e) {
				Log.e("Cydenex", "PPPdfCache.processRequests - exception while processing ", e);
			}
		}
		// Clearing the field lets startRenderThread create a fresh thread later.
		renderThread = null;
		}
		
		private RequestProcessor(int pageIndex){
			super();
			this.pageIndex = pageIndex;
		}		
	}
	
	private synchronized void processRequest(PageRenderRequest request)
	{	//If the request is a callBack request, force re-render. Otherwise search for local file
		Bitmap bitmap = null;
		// Callback requests skip the disk and memory lookups and are always rendered.
		if (!(request instanceof CallbackPageRequest)){
			File diskFile = storage.getIssueFile(request.key, request.issue);
			Check.isTrue(diskFile != null);
			// With disk caching on, a saved bitmap is loaded and moved into the memory cache, and
			// no render follows.
			if (diskCachingEnabled){
	        	bitmap = this.readBitmapFromDisk(diskFile);
			}
			
	        if (bitmap != null){
        		this.putBitmapIntoCache(request.key, bitmap, request.pageNumber);
        	}	
		}	
        	
        	// A region already cached under the exact key ends the request with no render and no
        	// view update.
        	NamedBitmap namedBitmap = findLargeBitmapByKey(request.key);
        	if (namedBitmap != null &&
        		request.key.compareTo(namedBitmap.getName())==0)
        	{
        		return;
        	}
        
        //bitmap not found on disk
        if (bitmap == null){
        	// An attempt that ends without a bitmap, for example because the part file was
        	// missing, is tried once more.
        	int attempts = 0;
        	// Try rendering up to two times
        	while (bitmap == null && attempts < 2)
            {
        		long init = System.currentTimeMillis();
		        bitmap = this.renderBitmap(request);
				Log.d("Cydenex", "PPPdfCache.processRequest - Rendering time for page " + 
						request.pageNumber + ": " + (System.currentTimeMillis()-init));
                attempts++;
            }
        }
        	
		if (request instanceof CallbackPageRequest) {
			final CallbackPageRequest pageRequest = (CallbackPageRequest)request;
			
			final File theFile = storage.getIssueFile(request.key, request.issue);
			// The callback learns the result from the disk file, not from the bitmap; no file
			// means onUrlError with a null exception.
			if(theFile != null && theFile.exists()){
				PPApplication.runOnMain(new Runnable() {
					public void run() {
						pageRequest.getCallback().onFileReady(theFile.getAbsolutePath(), null);
					}
				});
			}else{
				notifyLoadFailure(pageRequest.getCallback(), null);
			}
		} else if (bitmap != null && request.getTarget() != null) {
			// The view is told to recycle on the main thread after the new bitmap has been cached.
			PPApplication.runOnMain(new Runnable(){
				public void run() {
					final PageView pageView = request.getTarget();
					if(pageView != null){
		                pageView.recycle();		                
					}
				}
			});
		}
	}

	/**
	 * Opens the part of the requested page if needed and renders the page.
	 * 
	 * @param request
	 * @return the rendered bitmap or null if rendering failed
	 */
	private Bitmap renderBitmap(PageRenderRequest request)
	{
		Check.notNull(request);
		long elapsed = System.currentTimeMillis();
		try
        { 
			// findPartForPage takes a zero-based page, hence pageNumber - 1.
			PPPart part = request.issue.findPartForPage(request.pageNumber - 1);
			if (!this.preparePart(request, part, request.pageNumber)) {
				return null;
			}
			Bitmap bitmap = this.renderAndStore(request, part);
			Logger.debug("Rendering for page " + request.pageNumber + " finished after: "
					+ (System.currentTimeMillis() - elapsed));
			return bitmap;
        }
		catch (OutOfMemoryError e)
		{
			// shrinkCacheFactor is called twice, so one out-of-memory render can lower cacheFactor
			// by two, from 5 to 3; each call also clears all caches.
			shrinkCacheFactor();
			Log.e("Cydenex", "PPPdfCache.renderBitmap - " + request.key, e);
			shrinkCacheFactor();
		}
        catch (Throwable e)
        {
            // Any other failure is logged and yields null.
            Log.e("Cydenex", "PPPdfCache.renderBitmap - rendered " + request.key, e);
        }
        
        return null;
	}

    /**
	 * Stores the bitmap in the memory cache, evicting the pages farthest from the
	 * current page while the cache exceeds its size limit.
	 * 
	 * @param key
	 * @param bitmap
	 * @param currentPage 
	 */
	private void putBitmapIntoCache(String key, Bitmap bitmap, int currentPage)
    {
		// The limit is recomputed on each insert, so display size changes and cacheFactor drops
		// take effect.
		updateCachedPageCount();
		// If an entry with the same key already exists, ignoring case, it is kept and the new
		// bitmap is not stored.
		for (int i = 0; i < bitmapCache.size(); i++) {
			if (((NamedBitmap)bitmapCache.get(i)).getName().compareToIgnoreCase(key) == 0) {
				return;
			}
		}
		
		// The first four segments form a page prefix, e.g. "pub/iss/v1/007/"; the last entry with
		// that prefix, an older size of the same page, is replaced.
		String[] t = key.split("/");
		String prefix = "";
		for (int x = 0; x < 4; x++) {
			prefix += t[x] + "/";
		}
		
		int index = -1;
		for (int x = 0; x < bitmapCache.size(); x++) {
			NamedBitmap namedBitmap = ((NamedBitmap)bitmapCache.get(x));
			if (namedBitmap.getName().contains(prefix)) {
				index = x;
			}
		}
		if (index >= 0) {
			bitmapCache.remove(index);
		}
		
		long usedRAM;
		// Preliminary check about items currently loaded in memory
		do {
			// calculating the memory used by the bitmaps already loaded 
			usedRAM = 0;
			for (int i = 0; i < bitmapCache.size(); i++) {
				Bitmap mapValue = ((NamedBitmap)bitmapCache.get(i)).getBitmap();
				
				// Size is counted as width*height pixels, the same unit as maxCacheBytes.
				usedRAM += mapValue.getWidth() * mapValue.getHeight();             			
			}
			// if the used RAM exceed our limit 
			if (usedRAM > maxCacheBytes) {
				// intialize the image to remove
				index = 0;
				// pagedistance value equal to the selected image
				int pageDistance = Math.abs(Integer.valueOf(((NamedBitmap)bitmapCache.get(index)).getName().split("/")[3]) - currentPage);
				// find an image with a greater distance from the current page
				for (int i = 1; i < bitmapCache.size(); i++) {
					// The entry farthest from currentPage is evicted: with current page 10 and
					// cached pages 9, 4 and 14 in that order, page 4 at distance 6 goes first. On
					// a tie, the later entry wins only when entry 0 lies before currentPage.
					int d = Math.abs(Integer.valueOf(((NamedBitmap)bitmapCache.get(i)).getName().split("/")[3]) - currentPage);
					if ((d > pageDistance) || ((d == pageDistance) && (Integer.valueOf(((NamedBitmap)bitmapCache.get(0)).getName().split("/")[3]) - currentPage < 0))) {
						pageDistance = d;
						index = i;
					}
				}

				// If even the farthest entry is nearer than the new page, nothing is evicted and
				// the new bitmap is not cached.
				if(pageDistance < Math.abs(Integer.valueOf(key.split("/")[3]) - currentPage)) {
					return;
				}
				
				// Evicted bitmaps are recycled, so views still holding them must not draw them.
				Bitmap toVoid = ((NamedBitmap)bitmapCache.remove(index)).getBitmap();
				if (!toVoid.isRecycled()) {
					toVoid.recycle();
				}
			}
		} while (usedRAM > maxCacheBytes);
		
		NamedBitmap namedBitmap = new NamedBitmap(key, bitmap);
		// New entries go to index 0, so lookups that scan from the start see them first.
		bitmapCache.add(0, namedBitmap);		
    }

	private void putLargeBitmapIntoCache(String key, Bitmap bitmap)
    {	
		// Every older region of the same page is dropped and recycled first, so at most one region
		// per page is cached.
		this.removeLargeBitmapsForPage(Integer.parseInt(key.split("/")[3]));
		
		// When four regions of other pages are cached, the oldest, at the end, is removed and
		// recycled.
		if (largeBitmapCache.size() >= 4) {
			NamedBitmap largeBitmap = (NamedBitmap)largeBitmapCache.remove(largeBitmapCache.size()-1);			
			Bitmap map = largeBitmap.getBitmap();
			if (!map.isRecycled()){
				map.recycle ();
			}
			
			largeBitmapCache.remove(largeBitmap);			
		}
		
		NamedBitmap largeBitmap = new NamedBitmap(key, bitmap); 
		largeBitmapCache.add(0, largeBitmap);           
    }		
	
	private void shrinkCacheFactor() {
    	// Clears every cache first; the factor only goes down while it is above 3.
    	clearAllCaches();
    	if (cacheFactor > 3) {
    		cacheFactor--;
    		updateCachedPageCount();
    	}
    }
	
	private void updateCachedPageCount() {
		try {
			Display display = PPApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
			// Display.getWidth and getHeight give the current display size in pixels; an
			// exception, such as a missing current activity, keeps the previous limit.
			maxCacheBytes = display.getWidth() * display.getHeight() * cacheFactor;
		}
		catch (Exception e) {
			Logger.warn("PPPdfCache.setNumberOfCachedPages - Exception while setting the number of cached pages: " + e);
		}
    }
	
	/**
	 * Queues a render of the given page region unless it is already cached
	 */
	public void requestRender(
            PageView pageView, PPPage page, PointF point, int size, int zoom, IssueScreen issueScreen) {
		PPIssue issue = page.getIssue();
		int pageNumber = page.getNumber();
        final String key = buildCacheKey(issue.getPublicationId(), issue.getIssueId(), issue.getDisplayVersion(), pageNumber, size, zoom, point);

        
        // An exact hit only redraws the view.
        if (findLargeBitmapByKey(key) != null){
        	pageView.invalidate();
			return;
        }
        
        // thumbnail false sends the request down the region path in renderAndStore, where the
        // point and the parent view size pick the area.
        PageRenderRequest renderRequest = new PageRenderRequest(page, pageView, key, false, size, zoom, point);
        renderRequest.setPageNumber(page.getNumber());
        removeLargeRequestsAndAdd(renderRequest);
	}

	/**
	 * Same as addRequest, except that priority is used only as the render thread's page index, and
	 * only when a new thread is created.
	 */
	void addRequestAt(PageRenderRequest request, int priority){
    	if (!isQueued(request)){
    		try{
    			if (!(request instanceof CallbackPageRequest)) removeRequest(request);            			
    			this.addRequestFirst(request);
    			if (Logger.isDebugEnabled()){
    				Logger.debug("PPPdfCache.addRequest() - Added request: " + request);
    				Logger.debug("PPPdfCache.addRequest() - Total requests: " + renderQueue.size());
    				Logger.debug("PPPdfCache.addRequest() - Requests enqueued: " + renderQueue.toString());
    			}
    			this.startRenderThread(priority);
    		}
    		catch(OutOfMemoryError e){
    			Log.e("Cydenex", "PPPdfCache.addRequest - Too many requests, out of memory error", e);
					shrinkCacheFactor();
    		}				
    	}
	}

	public void requestCurrentIssue() {
		getDownloadManager().loadIssue(this.currentIssue);
	}
	
	public void clearDownloadManager(){
		downloadManager = null;
	}
	
	public void setCurrentIssue(PPIssue issue) {
		this.currentIssue = issue;
	}
	
	/**
	 * Clears the page and region memory caches and the thumbnail cache
	 */
	public synchronized void clearAllCaches() {

    	// Every bitmap is recycled before its list is cleared, so views still holding references
    	// must not draw them; System.gc is only a hint.
    	if (bitmapCache != null){
    		for (int x = 0; x<bitmapCache.size(); x++)    	    
    		{   			
    			Bitmap map = ((NamedBitmap) bitmapCache.get(x)).getBitmap();    			
	    		if (!map.isRecycled()){
	    			map.recycle ();   
	    		}
    	    }
    		bitmapCache.clear();
    	}
    	
    	if (largeBitmapCache != null){
    		for (int x = 0; x<largeBitmapCache.size(); x++)    	    
    		{   			
    			Bitmap map = ((NamedBitmap) largeBitmapCache.get(x)).getBitmap();    			
	    		if (map != null && !map.isRecycled()){
	    			map.recycle ();   
	    		}
    	    }
    		largeBitmapCache.clear();
    	}
    	
    	thumbCache.clear();
    	System.gc();
	}
    
    /**
     * Remove the given request from the queue
     * 
     * @param request
     */
    private void removeRequest(PageRenderRequest request) {   
    	renderQueue.remove(request);
    }

	/**
	 * Removes queued zoomed region requests for the same page
	 * 
	 * @param renderRequest
	 */
	private void removeLargeRequestsForPage(PageRenderRequest renderRequest) {
		// A request is removed when its page matches and both point segments, 6 and 7, differ from
		// "0", so whole-page requests for the page stay queued.
		for (int x = 0; x < renderQueue.size(); x++) {
			String[] parts = ((PageRenderRequest) renderQueue.get(x)).key.split("/");
			String page = String.format("%03d", renderRequest.pageNumber);
			if (parts[3].compareTo(page) == 0 && parts[6].compareTo("0") != 0 && parts[7].compareTo("0") != 0) {
				renderQueue.remove(x);
			}
		}
	}
    
	/**
	 * Replaces queued zoomed region requests for the same page with the given
	 * request and starts the render thread
	 * 
	 * @param renderRequest
	 */
	private void removeLargeRequestsAndAdd(PageRenderRequest renderRequest) {
		// An equal request already queued is left as it is, and the thread is not started again
		// for it.
		if (!isQueued(renderRequest)) {
			try {
				removeLargeRequestsForPage(renderRequest);
				pushRequest(renderRequest);
				if (Logger.isDebugEnabled()) {
					Log.d("Cydenex", "PPPdfCache.removeLargeRequestsAndAdd: " + renderQueue.size() + " request: " + renderRequest.key);
				}
			} catch (IndexOutOfBoundsException e) {
				Log.e("Cydenex", "PPPdfCache.removeLargeRequestsAndAdd - ", e);
			} catch (OutOfMemoryError e) {
				Log.e("Cydenex", "PPPdfCache.removeLargeRequestsAndAdd - Too many requests, out of memory error", e);
				shrinkCacheFactor();
			}
			// The render thread is started even after a caught error, so requests already queued
			// still run.
			startRenderThread(renderRequest.pageNumber);
		}
	}
	
    public void clearRenderQueue()
    {   	    
    	// Drops every queued request; a render already in progress continues.
    	renderQueue.clear();
    }

    public void clear()
    {
        this.clearAllCaches();
    }
	
	
	//"{productID}/{issueID}/{displayVersion}/{pageNumber}/{size}/{zoomFactor}/{x}/{y}" 
	public String buildCacheKey(
            String productId, String issueId, String version, int page, int size, int zoomFactor, PointF point) {
		// Without a point, the key ends in "0/0"; with one, the float values are written, e.g.
		// "500.0/1000.0".
		String pointStr = "0/0";
		if (point != null)
			pointStr = point.x + "/" + point.y;
		// The page is zero-padded to three digits, which the page comparisons elsewhere rely on:
		// publication "pub", issue "iss", version "v1", page 7, size 800, zoom 2 and no point give
		// "pub/iss/v1/007/800/2/0/0".
		return String.format("%s/%s/%s/%03d/%d/%d/%s", productId, issueId, version, page, size, zoomFactor, pointStr);
	}
}
