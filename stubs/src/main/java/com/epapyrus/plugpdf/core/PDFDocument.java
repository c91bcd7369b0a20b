// Stand-in for the PlugPDF SDK (com.epapyrus.plugpdf), which no registry serves: an open PDF.
// Apache PDFBox does the work: it parses the bytes, gives the page count and page sizes, and its
// text stripper gives the characters with their positions, which serve text extraction, text
// rectangles and search. Pages are not rendered: drawPage paints a plain placeholder (the page
// area white, with a grey border). Page indices count from 0; rectangles and sizes are in PDF
// points, measured from the page's top-left corner with y growing downwards.
package com.epapyrus.plugpdf.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFDocument {

    private static final int BORDER_COLOR = 0xFF9E9E9E;
    private static final int BORDER_WIDTH = 2;

    private PDDocument pdf;
    private final Map<Integer, PageText> textCache = new HashMap<>();

    /**
     * Opens the first length bytes of data; password may be empty. Data that is not a readable
     * PDF, or a wrong password, raises PlugPDFException.
     */
    public PDFDocument(byte[] data, int length, String password) {
        if (data == null || length <= 0 || length > data.length) {
            throw new PlugPDFException("No PDF data");
        }
        byte[] bytes = length == data.length ? data : Arrays.copyOf(data, length);
        try {
            pdf = PDDocument.load(bytes, password == null ? "" : password);
        } catch (IOException e) {
            throw new PlugPDFException("Cannot open the PDF: " + e.getMessage(), e);
        }
    }

    public synchronized int getPageCount() {
        return open().getNumberOfPages();
    }

    public synchronized boolean wasReleased() {
        return pdf == null;
    }

    /** Closes the document; calling it again does nothing. */
    public synchronized void release() {
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException ignored) {
                // nothing left to do with a document being thrown away
            }
            pdf = null;
            textCache.clear();
        }
    }

    /** Width and height in points of the visible page (its crop box), turned by its rotation. */
    public synchronized PointF getPageSize(int pageIndex) {
        PDPage page = page(pageIndex);
        PDRectangle box = page.getCropBox();
        int rotation = ((page.getRotation() % 360) + 360) % 360;
        if (rotation == 90 || rotation == 270) {
            return new PointF(box.getHeight(), box.getWidth());
        }
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Draws the region (left, top, width, height) of the page scaled to pageWidth x pageHeight
     * pixels into the bitmap's top-left corner, as a placeholder: the page area in white (alpha
     * given by opacity, 0 to 255) framed in grey; what lies outside the page stays untouched.
     */
    public synchronized void drawPage(int pageIndex, Bitmap bitmap, int pageWidth, int pageHeight,
                                      int left, int top, int width, int height, int opacity) {
        page(pageIndex);
        int alpha = Math.max(0, Math.min(255, opacity));
        int fill = Color.argb(alpha, 255, 255, 255);
        int drawWidth = Math.min(width, bitmap.getWidth());
        int drawHeight = Math.min(height, bitmap.getHeight());
        // the page in bitmap pixels
        int pageLeft = -left;
        int pageTop = -top;
        int pageRight = pageWidth - left;
        int pageBottom = pageHeight - top;
        int x0 = Math.max(0, pageLeft);
        int x1 = Math.min(drawWidth, pageRight);
        if (x1 <= x0) {
            return;
        }
        int[] row = new int[x1 - x0];
        for (int y = Math.max(0, pageTop); y < Math.min(drawHeight, pageBottom); y++) {
            boolean edgeRow = y < pageTop + BORDER_WIDTH || y >= pageBottom - BORDER_WIDTH;
            for (int x = x0; x < x1; x++) {
                boolean edge = edgeRow || x < pageLeft + BORDER_WIDTH || x >= pageRight - BORDER_WIDTH;
                row[x - x0] = edge ? BORDER_COLOR : fill;
            }
            bitmap.setPixels(row, 0, row.length, x0, y, row.length, 1);
        }
    }

    /**
     * The text whose characters have their centre inside rect (the whole page for a null rect),
     * words parted by a space and lines by a newline.
     */
    public synchronized String extractText(int pageIndex, RectF rect) {
        PageText page = pageText(pageIndex);
        StringBuilder out = new StringBuilder();
        char pending = 0;
        for (int i = 0; i < page.boxes.size(); i++) {
            RectF box = page.boxes.get(i);
            char c = page.text.charAt(i);
            if (box == null) {
                if (out.length() > 0 && pending != '\n') {
                    pending = c;
                }
            } else if (inside(box, rect)) {
                if (pending != 0) {
                    out.append(pending);
                    pending = 0;
                }
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Rectangles of the text inside rect: one per character with toLetters, else one per word.
     * The two last options are passed as false by every caller; the stand-in ignores them.
     */
    public synchronized ArrayList<RectF> extractTextRects(int pageIndex, RectF rect, boolean toLetters,
                                                          boolean optionA, boolean optionB) {
        PageText page = pageText(pageIndex);
        ArrayList<RectF> rects = new ArrayList<>();
        RectF word = null;
        for (int i = 0; i < page.boxes.size(); i++) {
            RectF box = page.boxes.get(i);
            if (box == null || Character.isWhitespace(page.text.charAt(i)) || !inside(box, rect)) {
                word = null;
            } else if (toLetters) {
                rects.add(new RectF(box));
            } else if (word == null) {
                word = new RectF(box);
                rects.add(word);
            } else {
                word.union(box);
            }
        }
        return rects;
    }

    /**
     * One rectangle per occurrence of query on the page (an empty array when there is none);
     * case is ignored unless matchCase. A match does not run across a line break.
     */
    public synchronized RectF[] getSearchPage(int pageIndex, String query, boolean matchCase) {
        PageText page = pageText(pageIndex);
        if (query == null || query.isEmpty()) {
            return new RectF[0];
        }
        String haystack = matchCase ? page.text.toString() : fold(page.text);
        String needle = matchCase ? query : fold(query);
        List<RectF> hits = new ArrayList<>();
        int from = 0;
        int at;
        while ((at = haystack.indexOf(needle, from)) >= 0) {
            RectF hit = null;
            for (int i = at; i < at + needle.length(); i++) {
                RectF box = page.boxes.get(i);
                if (box == null) {
                    continue;
                }
                if (hit == null) {
                    hit = new RectF(box);
                } else {
                    hit.union(box);
                }
            }
            if (hit != null) {
                hits.add(hit);
            }
            from = at + needle.length();
        }
        return hits.toArray(new RectF[0]);
    }

    private PDDocument open() {
        if (pdf == null) {
            throw new IllegalStateException("The document was released");
        }
        return pdf;
    }

    private PDPage page(int pageIndex) {
        PDDocument doc = open();
        if (pageIndex < 0 || pageIndex >= doc.getNumberOfPages()) {
            throw new IllegalArgumentException("No page " + pageIndex + " in a document of "
                    + doc.getNumberOfPages());
        }
        return doc.getPage(pageIndex);
    }

    private PageText pageText(int pageIndex) {
        page(pageIndex);
        PageText cached = textCache.get(pageIndex);
        if (cached != null) {
            return cached;
        }
        PageText text = new PageText();
        try {
            Collector collector = new Collector(text);
            collector.setStartPage(pageIndex + 1);
            collector.setEndPage(pageIndex + 1);
            collector.writeText(pdf, new StringWriter());
        } catch (IOException e) {
            throw new PlugPDFException("Cannot read the text of page " + pageIndex, e);
        }
        textCache.put(pageIndex, text);
        return text;
    }

    private static boolean inside(RectF box, RectF region) {
        return region == null || region.contains(box.centerX(), box.centerY());
    }

    /** Lower case, one char for one char, so indices stay those of the page text. */
    private static String fold(CharSequence s) {
        char[] chars = new char[s.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = Character.toLowerCase(s.charAt(i));
        }
        return new String(chars);
    }

    /** A page's text, one box per char; separators (space, newline) have no box. */
    private static final class PageText {
        final StringBuilder text = new StringBuilder();
        final List<RectF> boxes = new ArrayList<>();

        void add(char c, RectF box) {
            text.append(c);
            boxes.add(box);
        }

        void separate(char c) {
            int last = text.length() - 1;
            if (last < 0) {
                return;
            }
            if (boxes.get(last) == null) {
                // a newline wins over a space
                if (c == '\n') {
                    text.setCharAt(last, '\n');
                }
                return;
            }
            add(c, null);
        }
    }

    /** Gathers the characters PDFBox finds, in reading order, with their boxes. */
    private static final class Collector extends PDFTextStripper {
        private final PageText out;

        Collector(PageText out) throws IOException {
            this.out = out;
            setSortByPosition(true);
        }

        @Override
        protected void writeString(String text, List<TextPosition> positions) {
            for (TextPosition position : positions) {
                String unicode = position.getUnicode();
                if (unicode == null) {
                    continue;
                }
                float height = position.getHeight() > 0 ? position.getHeight() : position.getFontSizeInPt();
                RectF box = new RectF(position.getX(), position.getY() - height,
                        position.getX() + position.getWidth(), position.getY());
                for (int i = 0; i < unicode.length(); i++) {
                    out.add(unicode.charAt(i), box);
                }
            }
        }

        @Override
        protected void writeWordSeparator() {
            out.separate(' ');
        }

        @Override
        protected void writeLineSeparator() {
            out.separate('\n');
        }

        @Override
        protected void writeParagraphEnd() {
            out.separate('\n');
        }
    }
}
