package app.pdf.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.io.InputStream;

/**
 * PdfEngine.<br>
 * Abstraction layer over PDF rendering, text extraction and search.
 */
public abstract class PdfEngine {

    //*****   methods to be implemented   ****//


    /**
     * Drawing to a scaled bitmap: the entire page is rendered into a bitmap of "width" x "height" pixels.
     */
    public abstract Bitmap renderScaledPage(int width, int height, int pageToDraw, String url, String storedKey);

    /**
     * Synchronous drawing of a page to bitmap.<br>
     * <br>
     * Sets the document stored at location "url" (reading it from "inputStream" if it is not already set),
     * then draws the page into a bitmap sized as "pageRectangle". If the height of "pageRectangle" is negative,
     * the height is calculated proportionally according to the page's dimensions.
     * @param url the location where the document to be drawn is stored.
     * @param transparent true if the target bitmap should have a transparent background, false otherwise.
     * @param inputStream the stream the document is read from if it is not already set.
     * @param pageToDraw the index of the page to be drawn. The index of the first page is 1.
     * @return the bitmap, or null if the document could not be set.
     */
    public abstract Bitmap renderPage(String url, Rect pageRectangle, boolean transparent, InputStream inputStream,
                                      int pageToDraw);



    /**
     * Like renderPage, but only the part of the page given by "renderedRegion" is drawn into the target bitmap.
     */
    public abstract Bitmap renderCroppedPage(String url, Rect pageRectangle, Rect renderedRegion, boolean transparent,
                                             InputStream inputStream, int pageToDraw);


    /**
     * Drawing to a scaled bitmap: a region of the page is rendered into a bitmap of "renderedWidth" x "renderedHeight"
     * pixels, with the page size and the region's origin divided by "scale".
     */
    public abstract Bitmap renderScaledRegion(float renderedWidth, float renderedHeight,
                                              RectF renderedRegion, int pageToDraw, String url, String storedKey, double scale);

    /**
     * Extracts the text and the text rects inside "pageRectangle" of page "pageToExtract" and passes them,
     * as an ArrayList of Rect objects, to the callback.
     *
     * @param pageToExtract the page to be analyzed
     * @param pageRectangle defines the region of the page to be analyzed
     * @param closeToletters passed to the rect extraction of the underlying library
     * @param callback receives the text, the rects and the page
     */
    public abstract void extractTextAsync(int pageToExtract, RectF pageRectangle,
                                          boolean closeToletters, Handler handler, TextExtractionCallback callback);

    /**
     * Synchronous method that extracts the text rects inside the target rectangle "pageRectangle" of the page
     * "pageToExtract" and passes them to the callback without text.
     */
    public abstract void extractTextRects(int pageToExtract, RectF pageRectangle,
                                          boolean closeToletters, TextExtractionCallback callback);

    /**
     * Returns the size of page "pageToGetSize", or an empty rectangle if it cannot be read.
     */
    public abstract RectF getPageSize(int pageToGetSize);


    /**
     * Closes the Document.
     */
    public abstract void closeDocument();

    /**
     * Returns true if a document is loaded and not released, otherwise false.
     */
    public abstract boolean isDocumentOpen();

    /**
     * Returns true if no document is loaded or it was released, otherwise false.
     */
    public abstract boolean isDocumentClosed();

    /**
     * Returns true if the document currently set is the one at 'url', otherwise false.
     */
    public abstract boolean isDocumentSet(String url);

    /**
     * Synchronous method returning true when the PDF document stored at "url" (reading it from "inputStream"
     * if necessary) is correctly set in the PdfEngine for functions such as rendering,
     * false otherwise.<br>
     * <br>
     * If lockDocumentAfterLoad is true, the engine is locked after the document is loaded: subsequent calls
     * that would load a different document return false until releaseLock() has been called.
     */
    public abstract boolean setDocumentSync(InputStream inputStream, String url, final boolean lockDocumentAfterLoad );

    /**
     * Clears the lock taken by setDocumentSync with lockDocumentAfterLoad true, so another
     * document can be loaded again.
     */
    public abstract void releaseLock();



    /**
     * Searches "text" in the document read from "is", independent of the currently set document;
     * results, per-page progress and completion arrive through the callback on "handler", tagged
     * with searchRef.
     */
    public abstract void searchAsync(Handler handler, Long searchRef, InputStream is, String text, SearchCallback callback);

    /**
     * Always returns a PlugPdfEngine; each call initialises the library again.
     */
    public static PdfEngine create(Context context) {
            return new PlugPdfEngine(context);
    }
}
