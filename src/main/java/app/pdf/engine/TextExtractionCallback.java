/*
 * Receives extracted text, null for rects-only extraction, with its rounded rects and page.
 */
package app.pdf.engine;

import java.util.ArrayList;

public interface TextExtractionCallback {
    void onTextExtracted(String text, ArrayList<android.graphics.Rect> text_rects, int page_number);
}
