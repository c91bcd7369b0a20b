// Stand-in for the PlugPDF SDK (com.epapyrus.plugpdf), which no registry serves: the view that
// shows a PDF file. It opens the file through the stand-in PDFDocument and shows its first page
// as a placeholder (a white page with a grey border, scaled to the view's width); pages are not
// rendered and there is no paging, zooming or annotation editing.
package com.epapyrus.plugpdf.core.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import com.epapyrus.plugpdf.core.PDFDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ReaderView extends View {

    private static final String TAG = "ReaderView";

    private final Paint fill = new Paint();
    private final Paint border = new Paint();
    private PDFDocument document;

    public ReaderView(Context context) {
        super(context);
        fill.setColor(Color.WHITE);
        border.setColor(Color.GRAY);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2f);
    }

    /**
     * Opens the PDF file at path with the given password (empty for none), replacing the open
     * document. A file that cannot be read or is no PDF is logged and leaves no document open.
     */
    public void openFile(String path, String password) {
        clear();
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            document = new PDFDocument(data, data.length, password);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot open " + path, e);
            document = null;
        }
        invalidate();
    }

    /** The open document, or null. */
    public PDFDocument getDocument() {
        return document;
    }

    /** The view cannot change a document (no annotations, no forms), so there is nothing to write. */
    public void save() {
    }

    /** Closes the open document, if any. */
    public void clear() {
        if (document != null) {
            document.release();
            document = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null || document.wasReleased() || document.getPageCount() == 0 || getWidth() == 0) {
            return;
        }
        PointF size = document.getPageSize(0);
        if (size.x <= 0 || size.y <= 0) {
            return;
        }
        float width = getWidth();
        float height = width * size.y / size.x;
        canvas.drawRect(0, 0, width, height, fill);
        canvas.drawRect(1, 1, width - 1, height - 1, border);
    }
}
