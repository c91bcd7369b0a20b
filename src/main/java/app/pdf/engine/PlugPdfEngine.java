/*
 * Renders, measures and extracts text from PDF pages through the PlugPDF library, holding at most
 * one loaded document at a time. setDocumentSync decides whether to load: a url that is already
 * loaded returns true at once, while a url that is still loading or a locked engine returns false.
 * Otherwise loadDocument reads the whole stream into memory and builds the document. loadedUrl,
 * pendingUrl and locked are the shared state behind that decision and are checked under the
 * engine's monitor. Searches run on a new thread against their own separate document and report
 * back by posting Runnables to the caller's Handler.
 */
package app.pdf.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.epapyrus.plugpdf.core.PDFDocument;
import com.epapyrus.plugpdf.core.PlugPDF;
import com.epapyrus.plugpdf.core.PlugPDFException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * PdfEngine implementation based on the PlugPDF library.
 */
public class PlugPdfEngine extends PdfEngine {

//******************************************************************************//
//*****                              ATTRIBUTES                              *****//
//******************************************************************************//
	
    private static final String TAG = "Acme.PdfRendering";
    private static final String PLUGPDF_LICENSE_KEY = "YOUR_PLUGPDF_LICENSE_KEY";

    // set after a load that asked for locking; cleared by releaseLock() and closeDocument()
	private boolean locked;
	/**
	 * Url of the document currently held. It is set only after a successful load and cleared by
	 * closeDocument, and isDocumentSet compares against it.
	 */
	private String loadedUrl;
	
	/**
	 * Passed as the third argument of getSearchPage in every search; it is static, so every engine
	 * shares it.
	 */
	private static boolean search_flag = false;
	
	/**
	 * Each search hit is widened by this many units above and below, and by HORIZONTAL_MARGIN on
	 * each side, before the text around it is extracted.
	 */
	private static final Integer VERTICAL_MARGIN = 20;
	private static final Integer HORIZONTAL_MARGIN = 100;

    // url of the document being loaded; cleared once the load ends
	private String pendingUrl = null;

	/**
	 * The engine's current document, used directly by the render, extraction and page-size
	 * methods; null when none is held.
	 */
	private PDFDocument document;
	/**
	 * Page count of the current document, -1 when none is held; a load that leaves it at 0 or
	 * below counts as failed.
	 */
	private int pageCount = -1;

	
//******************************************************************************//
//*****                         CONSTRUCTOR METHODS                          *****//
//******************************************************************************//

    PlugPdfEngine(Context context) {

    	// Initializes the library with the license key and turns off its update check. License and
    	// other failures are only logged, so the engine is still built when init throws.
    	try {
            Log.d("Version", PlugPDF.getVersionName());
            PlugPDF.init(context, PLUGPDF_LICENSE_KEY);
            PlugPDF.setUpdateCheckEnabled(false);
    	} catch (PlugPDFException.LicenseWrongProductVersion e) {
    		Log.e(TAG, "This license key is not valid for this version of the PlugPDF SDK.");
    	} catch (PlugPDFException.LicenseTrialTimeOut e) {
    		Log.e(TAG, "Your trial period has expired.");
    	} catch (PlugPDFException.LicenseUnusableOS e) {
    		Log.e(TAG, "This license key is not valid for the Android platform.");
    	} catch (PlugPDFException.LicenseMismatchAppID e) {
    		Log.e(TAG, "This license key does not match the App ID.");
    	} catch (PlugPDFException.InvalidLicense e) {
    		Log.e(TAG, "This license key is not valid.");
    	} catch (Exception e) {
    		if (e.getMessage() == null) {
    			Log.e(TAG, "An unknown error occurred.");
    		} else {
    			Log.e(TAG, e.getMessage());
    		}
    	}

    }
    


//******************************************************************************//
//*****                      INTERNAL UTILITY METHODS                        *****//
//******************************************************************************//

	
	private void setPendingUrl(String pathName){
		synchronized (this) {
			pendingUrl = pathName;
		}
	}

	private void setLoadedUrl(String pathName){
		synchronized (this) {
			loadedUrl = pathName;
		}
	}
	
	private boolean loadDocument(InputStream inputStream, String url, boolean lockDoc){
		// Reset first, so any failure before the page count is read leaves it at -1 and the
		// finally block treats the load as failed.
		pageCount = -1;
		boolean result= false;
		long start_time = System.currentTimeMillis();

        try {
			// loadedUrl is cleared and pendingUrl set before reading, so the url is reported as
			// pending while it loads.
			setLoadedUrl(null);
			setPendingUrl(url);
			
			// The whole document is held in memory as one byte array, and the caller's stream is
			// closed here once it has been read.
			byte[] stream = readStream(inputStream);
			inputStream.close();
			
			// The previous document is released only once the new bytes are in memory; if reading
			// fails above, the old document is left to the finally block.
			if ((document != null) && !document.wasReleased()) {
				releaseDocument();
			}
			
			document = new PDFDocument(stream, stream.length, "");
			pageCount = document.getPageCount();
			

            result=true;
			
		} catch (Exception e) {
			Log.w(TAG, "PlugPDFEngine.setPdfDoc() - exception in libmupdf ", e);
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
			Log.w(TAG, "PlugPDFEngine.setPdfDoc() - the pdf size exceeds the maximum availabe", e);
			System.gc();
		}
		finally {
			// Runs on every path. A zero-page document, an exception or an OutOfMemoryError all
			// end with pageCount at 0 or -1, so closeDocument drops the document, clears loadedUrl
			// and the lock, and result is forced to false.
			if (pageCount <= 0) {
				closeDocument();
                result=false;
            }
			Log.d(TAG, "DOCUMENT SET: " + result + ". Url: " + abbreviateUrl(url) + ". Time to set: " + (System.currentTimeMillis()-start_time) + " ms ");
		}
		
		// pendingUrl is cleared after every load, so a url whose load failed can be tried again.
		setPendingUrl(null);
		// Only a successful load records the url and, if asked, locks the engine. Example: loading
		// "a.pdf" with lockDoc true makes later setDocumentSync calls for any other url return
		// false until releaseLock or closeDocument runs.
		if (result) {
			setLoadedUrl(url);
			if (lockDoc) 
				lock();
		}
		
		return result;
	}
	
	/**
	 * Loads the document through setDocumentSync without locking, draws one page and closes the
	 * document again, so the next call for the same url loads it again. Returns null when the load
	 * fails or is refused.
	 */
	private Bitmap renderBitmap(InputStream inputStream, String url, int pageToDraw, Rect pageRectangle, Rect renderedRegion, boolean transparent, Bitmap.Config config){

		final int fullOpacity = 255;
		Bitmap bmpBitmap= null;
		boolean pdfOpened= setDocumentSync(inputStream, url, false);

        if(pdfOpened){

			// Callers count pages from 1, the library from 0.
			pageToDraw--;
			int pdfWidth = pageRectangle.width();
			int pdfHeight = pageRectangle.height();

			int cropWidth = renderedRegion.width();
			int cropHeight = renderedRegion.height();

			// with a negative height, derive the height from the page's aspect ratio
			if( renderedRegion.height()<0 || pageRectangle.height()<0){
				PointF pageSize = document.getPageSize(pageToDraw);
				pdfHeight = (int) (pdfWidth/(pageSize.x/pageSize.y));
				cropHeight = pdfHeight;
			}
			// The bitmap is sized to the region. drawPage gets the full page size plus the
			// region's offset and size, so only that region is drawn into it.
			bmpBitmap= Bitmap.createBitmap(cropWidth, cropHeight, config);
			
			Log.d("PdfEngine", "Trying to draw: page " + pageToDraw + ", pdfWidth" + pdfWidth
					+ ", pdfHeight " + pdfHeight + ", cropRect " + renderedRegion
					+ ", cropWidth " + cropWidth + ", cropHeight " + cropHeight
					+ ", opacitìy " + (transparent ? 0: fullOpacity) + ", path " + url);
			// 0 gives a transparent background, 255 an opaque one.
			int opacityValue = transparent ? 0:fullOpacity;
			
			document.drawPage(pageToDraw, bmpBitmap,
					pdfWidth, pdfHeight,
				    renderedRegion.left, renderedRegion.top, cropWidth, cropHeight,
					opacityValue);

			// Closing here releases the document and clears loadedUrl and the lock after every
			// render.
			closeDocument();
		}
		return bmpBitmap;
	}

	/**
	 * Delivers one hit on the handler's thread; the page number is the library's 0-based index.
	 */
	private class SearchResultPoster implements Runnable{

		final SearchTask task;
		final SearchResult result;
		final int pageNumber;

		SearchResultPoster(SearchTask task, SearchResult result, int pageNumber){
			this.task = task;
			this.result = result;
			this.pageNumber = pageNumber;
		}

		@Override
		public void run() {
			task.callback.onResultFound(result, task.id, pageNumber);
		}
	}

	/**
	 * Reports on the handler's thread that one page, given by its 0-based index, has been
	 * searched.
	 */
	private class PageProgressPoster implements Runnable{

		final SearchTask task;
		final int pageNumber;

		PageProgressPoster(SearchTask task, int pageNumber){
			this.task = task;
			this.pageNumber = pageNumber;
		}

		@Override
		public void run() {
			task.callback.onPageSearched(task.id, pageNumber);
		}
	}

	/**
	 * Posted last by every search run, including one that caught an exception, so the callback
	 * hears that the search ended.
	 */
	private class SearchFinishedPoster implements Runnable{

		final SearchTask task;

		SearchFinishedPoster(SearchTask task){
			this.task= task;
		}

		@Override
		public void run(){
			task.callback.onSearchFinished(task.id);
		}
	}

	/**
	 * Searches on a background thread using its own PDFDocument built from the given stream, so
	 * the engine's current document and its url and lock state are left untouched.
	 */
	private class SearchTask implements Runnable{

		final PlugPdfEngine engine;
		final InputStream stream;
		final Handler handler;
		final String query;
		final SearchCallback callback;
		final Long id;

		SearchTask(PlugPdfEngine engine, InputStream stream,
				   String query, Handler handler, SearchCallback callback,
				   Long id){
			this.engine = engine;
			this.stream = stream;
			this.query = query;
			this.handler = handler;
			this.callback = callback;
			this.id = id;
		}

		@Override
		public void run(){

			PDFDocument doc = null;

			try {
				// The task reads the whole stream and closes it itself.
				byte[] stream = engine.readStream(this.stream);
				this.stream.close();

				doc = new PDFDocument(stream, stream.length, "");
				int pagesTotal = doc.getPageCount();

				for (int i = 0; i < pagesTotal; i++) {

					RectF[] rectangles = doc.getSearchPage(i, query, search_flag);

					// A null array means the page has no hits to report, but it is still posted as
					// searched below.
					if (rectangles != null) {

						for (int j = 0; j < rectangles.length; j++) {

							RectF rect = rectangles[j];
							float topPadding = rect.bottom;
							// pixelRect keeps the exact hit bounds, rounded, before the rect is
							// widened below; the result carries this unpadded rect.
							Rect pixelRect = new Rect(0, 0, 0, 0);
							rect.round(pixelRect);

							// The library's rect is widened in place. Example: a hit spanning x
							// from 200 to 260 has its text read from 100 to 360.
							rect.top = rect.top - VERTICAL_MARGIN;
							rect.bottom = rect.bottom + VERTICAL_MARGIN;
							rect.left = rect.left - HORIZONTAL_MARGIN;
							rect.right = rect.right + HORIZONTAL_MARGIN;

							String text = doc.extractText(i, rect);
							String textCopy = null;

							// check just to make sure text found deserves to be added as a search result
							if (text.toLowerCase().contains(query.toLowerCase())) {
								textCopy = text;
							} else {
								textCopy = "";
							}

							// Example: the text "Intro\nthe Query here" searched for "query" ends
							// with textCopy "the Query here". If no single line matches, the value
							// from the check above stays.
							if (text.contains("\n")) {

								String[] lines = text.split("\n");
								// keep the last line that contains the query
								for (String line : lines) {
									if (line.toLowerCase().contains(query.toLowerCase())) {
										textCopy = line;
									}
								}
							}

							// Hits whose surrounding text lacks the query, compared
							// case-insensitively, produce no result.
							if (!textCopy.isEmpty()) {

								SearchResult result = new SearchResult(textCopy, null, query, new Rect[]{pixelRect});

								// plugpdf rectangles
								handler.post(new SearchResultPoster(this, result, i));//send as message
							}
						}
					}

					// Posted after each page whether or not it had hits, so the last progress
					// report carries pagesTotal - 1.
					handler.post(new PageProgressPoster(this, i));
				}


				// Released here on success and in each catch on failure, since the task owns this
				// document.
				doc.release();

			} catch (Exception e) {
				if (doc != null) doc.release();
				Log.w(TAG, "PlugPDFEngine.search - exception in libplugpdf ", e);
			} catch (OutOfMemoryError e) {
				if (doc != null) doc.release();
				Log.w(TAG, "PlugPDFEngine.search - the pdf size exceeds the maximum availabe", e);
				System.gc();
			}

			handler.post(new SearchFinishedPoster(this));
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. The flush is needed before
	 * toByteArray because BufferedOutputStream may still hold the last bytes. An empty stream
	 * gives an empty array, and the input stream is left for the caller to close.
	 */
	private byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		BufferedInputStream inputBuffer = new BufferedInputStream(inputStream);
		BufferedOutputStream outputBuffer = new BufferedOutputStream(output);

		int nextByte;
		byte[] buffer = new byte[1024];
		while ((nextByte = inputBuffer.read(buffer, 0, buffer.length)) >= 0)
			outputBuffer.write(buffer, 0, nextByte);
		outputBuffer.flush();

		byte[] bytes = output.toByteArray();
		outputBuffer.close();

		return bytes;
	}
	
	/**
	 * Throws NullPointerException for a null url, since equals is called on it.
	 */
	private boolean isPending(String url){
		synchronized (this) {
			return url.equals(pendingUrl);
		}
	}
	
	private boolean isLocked(){
		synchronized (this) {
			return locked;
		}
	}
	
	private void lock(){
		synchronized (this) {
			locked= true;
		}
	}

    private String abbreviateUrl(String url) {
         if(url != null && url.length() > 91)
         	return  "http://.../" + url.substring(91);
    	else
    		return null;
    }

	private void releaseDocument(){
		
		document.release();

	}

	@Override
	public void closeDocument() {

		Log.d(TAG, "closePDFDoc()");
		
		// Resets all per-document state; the lock is cleared too, so closing also undoes a lock
		// taken on load.
		if(document != null) releaseDocument();
		document = null;
		pageCount = -1;
		loadedUrl = null;
		locked = false;
	}

	@Override
	public Bitmap renderScaledPage(
			int width, int height, int pageToDraw, String url, String storedKey) {

		// Draws from the document already set, without loading anything. pageToDraw is 1-based,
		// and the whole page is scaled into width x height at full opacity.
		Bitmap bitmap = Bitmap.createBitmap(width, height, PlugPDF.bitmapConfig());
		document.drawPage(--pageToDraw, bitmap, width, height, 0, 0, width, height, 255);
		return bitmap;

	}

	@Override
	public Bitmap renderPage(String url, Rect pageRectangle, boolean transparent, InputStream inputStream, int pageToDraw) {

		return renderBitmap(inputStream, url, pageToDraw, pageRectangle, pageRectangle, transparent,
				PlugPDF.bitmapConfig());
	}

	@Override
	public Bitmap renderCroppedPage(String url, Rect pageRectangle, Rect renderedRegion, boolean transparent, InputStream inputStream, int pageToDraw) {
		
		// Unlike renderPage, which uses the library's bitmap config, this always uses ARGB_8888.
		return renderBitmap(inputStream, url, pageToDraw, pageRectangle, renderedRegion, transparent, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Bitmap renderScaledRegion(float renderedWidth, float renderedHeight, RectF renderedRegion, int pageToDraw,
									 String url, String storedKey, double scaleFactor) {
		// 1-based page to library index; this also draws from the document already set, without
		// loading.
		pageToDraw--;
		int target_width = (int) renderedWidth;
		int target_height = (int) renderedHeight;


		Bitmap target = Bitmap.createBitmap(target_width, target_height, PlugPDF.bitmapConfig());
		PointF pageSizePdf= document.getPageSize(pageToDraw);

		// Page size and region origin are divided by scaleFactor while the target keeps its size.
		// Example: scale 2 on a 600x800 page draws it at 300x400, and a region left of 100 becomes
		// an offset of 50.
		document.drawPage(pageToDraw, target, (int) (pageSizePdf.x / scaleFactor), (int) (pageSizePdf.y / scaleFactor),
				(int) (renderedRegion.left / scaleFactor), (int) (renderedRegion.top / scaleFactor), target_width,
				target_height, 255);

		return target;
	}


	@Override
	public void extractTextAsync(int pageToExtract, RectF rectangle, boolean toLetters, Handler handler, TextExtractionCallback callback) {

		try{

			// Runs on the calling thread against the current document. pageToExtract goes to the
			// library unchanged, unlike getPageSize, which subtracts 1.
			String longPressed= document.extractText(pageToExtract, rectangle);

			ArrayList<RectF> marks = document.extractTextRects(pageToExtract, rectangle, toLetters, false, false);

			ArrayList<Rect> textRects = new ArrayList<Rect>();

			// Each float rect is rounded to whole pixels.
			for(RectF rect : marks){
				Rect newRect = new Rect(0, 0, 0, 0);
				rect.round(newRect);
				textRects.add(newRect);
			}

			callback.onTextExtracted(longPressed, textRects, pageToExtract);

		} catch (OutOfMemoryError e) {
			// On failure the document is released and the callback is not called.
			if (document != null)
				releaseDocument();
			System.gc();
		} catch (Exception e){
			if(document!= null) releaseDocument();
			e.printStackTrace();
		}

	}


	/**
	 * @param callback called with the rects extracted so far, also when the extraction fails.
	 */
	@Override
	public void extractTextRects(int pageToExtract, RectF pageRect,
								 boolean closeToLetters, TextExtractionCallback callback) {

		// Created before the try so the finally block can hand over whatever was collected, which
		// is an empty list if extraction failed at once.
		ArrayList<Rect> textRects = new ArrayList<>();

		try{
			ArrayList<RectF> marks = document.extractTextRects(pageToExtract, pageRect, closeToLetters,
                    false, false);

			// A null or empty result leaves textRects empty.
			if((marks != null) && (marks.size() > 0)){
				for(int i=0; i<marks.size(); i++){
					Rect rect = new Rect();
					RectF rectF = marks.get(i);
					
					rectF.round(rect);
					
					textRects.add(rect);
				}
			}

		} catch (OutOfMemoryError e) {

			if (document != null)
				releaseDocument();
			System.gc();

		} catch (Exception e) {

			if(document != null) releaseDocument();
            e.printStackTrace();
		} finally {
			// Called on every path with null text, so each call yields exactly one callback.
			callback.onTextExtracted(null, textRects, pageToExtract);
		}

	}
	
	@Override
	public RectF getPageSize(int pageToGetSize){
		
		RectF retRect= new RectF(0, 0, 0, 0);
		try{

			// Callers count pages from 1, the library from 0. Any failure, such as no document, yields the empty rect.
			PointF sizeF = document.getPageSize(pageToGetSize - 1);
			retRect.set(0, 0, sizeF.x, sizeF.y);

		}catch(Exception e){
			e.printStackTrace();
		}

		return retRect;
	}

	
	/**
	 * Returns true if a document is available, otherwise false.
	 * Should not be considered a blocking operation.
	 */
	@Override
	public boolean isDocumentOpen() {
		
		return ((document != null) && !document.wasReleased());
	}
	
	/**
	 * Returns true if no document is available, otherwise false.
	 * Should not be considered a blocking operation.
	 */
	@Override
	public boolean isDocumentClosed() {
		
		return (document == null) || document.wasReleased();
	}
	
	/**
	 * Synchronized method returning true if the document at "url" is the one currently set.
	 */
	@Override
	public boolean isDocumentSet(String url) {
		synchronized (this) {
			// A null url is never reported as set.
			if ((url != null) && url.equals(loadedUrl)) {
				Log.d(TAG, "ALREADY SET doc " + abbreviateUrl(url));
				return true;
			} else {
				Log.d(TAG, "ENGINE NOT SET to doc " + abbreviateUrl(url));
				return false;				
			}			
		}
	}
	

	/**
	 * Asynchronous method: searches "text" in the document read from "is".
	 */
	@Override
	public void searchAsync(Handler handler, Long id, InputStream is, String text, SearchCallback callback){

		// Each call starts a fresh thread; concurrent searches are told apart by the id passed to
		// every callback.
		SearchTask searchTask = new SearchTask(this, is, text, handler, callback, id);
		Thread t = new Thread(searchTask);
		t.start();
	}


	/**
	 * Synchronous method setting pdf doc with url specified. Returns true if the PDF is successfully set.
	 */
	@Override
	public synchronized boolean setDocumentSync(
			InputStream inputStream, String url, boolean lockDocumentAfterLoad) {

		boolean result = false;
		String abbreviatedUrl= abbreviateUrl(url);
		Log.d(TAG, "PlugPDFEngine.setPdfDocSync() - Try to set " + abbreviatedUrl);
		
		// If url is already loaded don't do anything: if it is loaded its result is true (this is imposed by isDocumentSet semantics)
		if (isDocumentSet(url)) {
			result = true;
		}
		else {			
			// A load for this url is already running; false is returned without loading.
			if (isPending(url)) 			
				Log.d(TAG, "Already in RUNNING to be set: " + abbreviateUrl(url));
			
			else {
				// A locked engine refuses every url except the loaded one, which already returned
				// true above.
				if (isLocked()) 
					Log.d(TAG, "Engine is LOCKED");			
				else {
					Log.d(TAG, "Start to set url " + abbreviatedUrl);
					// Only this branch reads and closes the stream; in the other branches it is
					// left as the caller passed it.
					result = loadDocument(inputStream, url, lockDocumentAfterLoad);
				}
			}
		}
		
		return result;
	}

	
	/**
	 * Releases locked acquired on loaded pdf document
	 */
	@Override
	public void releaseLock() {
		synchronized (this) {
			// Only clears the lock; the loaded document and loadedUrl stay as they are.
			locked= false;
			Log.d(TAG, "PlugPDFEngine.releaseLockOnPdfDoc() - RELEASED LOCK");
		}

	}

}
