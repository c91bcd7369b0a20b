package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.host.Viewer;
import app.images.BitmapLoader;
import app.dradavo.PdfCache;
import logging.Logger;
import app.ralsavia.IssueActivity;
import app.pdf.engine.PdfEngine;
import app.pdf.engine.TextExtractionCallback;
import app.reader.base.ButtonIcons;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteStrings;
import app.reader.base.NoteViewIds;
import app.reader.base.ReaderEventBus;
import app.view.ReaderActions;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ConfirmDialog;

import java.io.InputStream;

/**
 * Draw a selection (dashed bordered rectangle) on the view
 * and handle touch events until the user releases the
 * touch. If a multitouch is detected, force the release.
 * The selected area is mapped into the PDF page
 * space and the related text is extracted.
 */
public abstract class BaseSelectionFragment extends Fragment {
    /**
     * Used to define if user has touched the view
     */
    private boolean touching = false;

    /**
     * Whether the selection rect is drawn
     */
    protected boolean selectionVisible = true;

    /**
     * Keep the touch events status
     * True = enabled ; False = disabled
     */
    private boolean touchEnabled = true;

    private LinearLayout rootLayout;

    protected BitmapLoader resourceLoader;
    protected IssueActivity activity;
    protected Handler handler;
    private SelectionView selectionView;
    Viewer viewer;

    /**
     * define the current page represented by the current
     * selection
     */
    private int currentPageIndex;

    /**
     * Page inside document, starts from 0
     */
    private int pageInPart;

    /**
     * Define the current part used for the extraction
     */
    private PPPart currentPart;

    /**
     * Define the first page of the part responsive of the selection
     */
    private int partStartPage;

    /**
     * Define how many pages compose the current part
     */
    private int partPageCount;

    private float scrollOffset;

    /**
     * Paint used to draw the dashed selection rect
     */
    private Paint strokePaint;

    /**
     * Allow to get the part file
     */
    private PdfCache cache = PdfCache.getInstance();
    ReaderActions readerActions;

    private void resetSelection() {
        showProgressDialog();
        clearSelectionView();
        setTouchEnabled(true);
    }

    /**
     * Show an informative dialog, failures are ignored
     */
    private void showProgressDialog() {
        try {
            Context context = getContext();
            // getContext() can be null once detached; the resulting exception is swallowed along
            // with any other failure from showing the dialog.
            ConfirmDialog dialog = new ConfirmDialog(context, null, context.getString(NoteStrings.PROGRESS_MESSAGE), true,
                context.getString(NoteStrings.OK_LABEL), null, null);
            dialog.show2();
        }
        catch (Exception e) {
            // ignored
        }
    }

    /**
     * Check if the pdf engine is in a valid state to start the selection
     * process
     * True = the pdf document is open on the engine and it is the
     * file of the current part
     */
    private boolean canStartSelection() {
        PdfEngine pdfEngine = activity.getToolbar();
        String partName = currentPart.getName();

        if (pdfEngine.isDocumentClosed()) {
            Logger.debug("Cannot begin selection, pdf doc released.");
            return false;
        }

        if (!pdfEngine.isDocumentSet(partName)) {
            Logger.debug("Cannot begin selection, on engine is set another file");
            return false;
        }

        Logger.debug("Selection can be started. \n");

        return true;
    }

    /**
     * Compute the scaling factor of the current page
     * that has been drawn on the canvas and the overall
     * size of the PDF page on screen
     *
     * @return selectionRect compute by this method
     */
    private RectF computeSelectionRect() {
        RectF extractRect = null;

        try {
            PdfEngine pdfEngine = activity.getToolbar();

            if (!pdfEngine.isDocumentClosed()) {

                Logger.debug("Extracting selection rect from pdf");

                // The engine counts pages from 1 for sizes, as for rendering.
                RectF pageSizeVo = pdfEngine.getPageSize(pageInPart + 1);

                // The controller's page indexes are one higher than currentPageIndex, so one is
                // added here.
                RectF bounds = activity.getController().getPageBounds(currentPageIndex + 1);
                // get page position on the screen
                float offX = bounds.left;
                // scrollOffset (25 dp, set in onCreateView) is subtracted from the page top to
                // line up the view coordinates with the page bounds.
                float offY = bounds.top - scrollOffset;
                // get scaling factor
                float scaleX = bounds.width() / pageSizeVo.width();
                float scaleY = bounds.height() / pageSizeVo.height();

                // calculate position of the touch relative to
                // document object space
                float x0 = (selectionView.selectionRect.left - offX) / scaleX;
                float y0 = (selectionView.selectionRect.top - offY) / scaleY;
                float x1 = (selectionView.selectionRect.right - offX) / scaleX;
                float y1 = (selectionView.selectionRect.bottom - offY) / scaleY;

                // create a new rect with resized object space coordinates
                extractRect = new RectF(x0, y0, x1, y1);

            }
        }
        catch (Exception ex) {
            Logger.error("Error extracting selection rect. " + ex.getMessage());
        }

        Logger.debug("Extracted RectF: " + extractRect);

        return extractRect;
    }

    /**
     * Setup the painter for drawing the selection
     * rect
     */
    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        strokePaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(1f);
    }

    /**
     * Load the pdf doc stream on the engine
     *
     * @param decryptedStreamPart part file stream
     * @param partName name of the part
     */
    private void loadPdfStream(InputStream decryptedStreamPart, String partName) {
        PdfEngine pdf = getIssueActivity().getToolbar();
        pdf.setDocumentSync(decryptedStreamPart, partName, true);
    }

    /**
     * Read the part file and pass the stream to the pdf engine to set the file
     */
    private void setPdfDocOnEngine() {
        PPIssue issue = getIssueActivity().getIssue();
        if (issue == null) {
            Logger.warn("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current issue null");
            return;
        }

        PPPart part = issue.findPartForPage(currentPageIndex);
        String partName = null;

        if (part != null) {
            partName = part.getName();
        }

        if (part == null || partName == null) {
            Logger.warn("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current part or remote url null");
            return;
        }

        this.currentPart = part;

        // get the file stream and pass it to the pdf engine
        cache.loadDeobfuscatedStream(part, (kpdfFile, name) -> loadPdfStream(kpdfFile, name));
    }

    /**
     * In case of external call to perform the text extraction
     */
    protected void extractTextAsync(RectF rect, TextExtractionCallback callback) {
        PdfEngine pdf = activity.getToolbar();
        pdf.extractTextAsync(pageInPart, rect, false, handler, callback);
    }


    protected void extractTextFromRect(RectF rect, TextExtractionCallback callback) {
        PdfEngine pdf = activity.getToolbar();
        pdf.extractTextRects(pageInPart, rect, false, callback);
    }


    protected int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Compute the selected rect and notify it; the runnable is run on the calling thread
     */
    protected void extractSelectionAndNotify() {

        // run() is called, not start(), so this body runs on the calling thread and no new thread
        // is started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // get the rect size on PPPage coordinates from the rect on ScrollView coordinates
                RectF extractedRect = computeSelectionRect();

                // A null rect means the document was closed or computing failed; a zero right or
                // bottom edge is also treated as unusable, so the part is loaded again and the
                // user must select again.
                if (extractedRect==null || extractedRect.bottom==0 || extractedRect.right==0) {
                    Logger.debug("Problem in extracted rect. Reset and require engine to set the pdf.");
                    setPdfDocOnEngine();
                    resetSelection();

                } else {
                    Logger.debug("Extracted rect valid. Calling onExtractionRectF...");
                    onRectSelected(selectionView.selectionRect, extractedRect, new SelectionCallback() {
                        @Override public void onComplete() {
                            // Touch input stays disabled from ACTION_UP until the subclass
                            // completes this callback.
                            setTouchEnabled(true);
                        }
                    });
                }
            }
        }).run();
    }

    abstract void onRectSelected(Rect mappedSelectionListRect, RectF extractedRectF, SelectionCallback callback);

    protected LayerDrawable createHighlightDrawable(BitmapDrawable selectBmp, int color) {

        // fetch highlight shape, it has a border as the selection one but with opacity near 40%
        GradientDrawable highlight = (GradientDrawable) ContextCompat.getDrawable(getContext(), ButtonIcons.HIGHLIGHT_SHAPE).mutate();
        // 256 * 0.4 truncates to 102, about 40% opacity.
        highlight.setAlpha((int) (256 * 0.4f));
        highlight.setColor(color);

        Drawable[] highlightItems = {highlight, selectBmp};
        LayerDrawable item = new LayerDrawable(highlightItems);
        int icWidth =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        item.setLayerInset(0, 0, 0, 0, 0);
        // The icon layer is inset 4 dp on each side so the highlight shape shows around it.
        item.setLayerInset(1, icWidth, icWidth, icWidth, icWidth);
        return item;
    }

    /**
     * Get the android Fragment container as PPIssue Activity
     */
    protected IssueActivity getIssueActivity() {
        return activity;
    }

    public void hideSelectionToolbar() {
        if (rootLayout != null) {
            View layoutToolbar = rootLayout.findViewById(NoteViewIds.SELECTION_TOOLBAR);
            if (layoutToolbar == null) {
                layoutToolbar = rootLayout;
            }
            layoutToolbar.setVisibility(View.GONE);
            selectionView.setVisibility(View.GONE);
            getIssueActivity().invalidateOptionsMenu();
        }
    }

    public boolean isSelectionToolbarVisible() {
        // Unlike hide and show, this has no null check and needs onCreateView to have run.
        View layoutToolbar = rootLayout.findViewById(NoteViewIds.SELECTION_TOOLBAR);
        if (layoutToolbar == null) {
            layoutToolbar = rootLayout;
        }
        return layoutToolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Check if the part is already downloaded
     */
    protected boolean isPartDownloaded(PPPart part) {
        return cache.getPartFileByName(part.getName()).exists();
    }

    protected void clearSelectionView() {
        selectionView.selectionRect.setEmpty();
        selectionView.invalidate();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (IssueActivity) getActivity();
        resourceLoader = new BitmapLoader(this.activity.getResources(), this.activity.getAssets());
        handler = new Handler(getActivity().getMainLooper());
        // -1 means no page selected yet; updateSelectedPage sets it on the first finished touch.
        currentPageIndex = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(NoteLayoutIds.ROOT, container, false);

        rootLayout.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && rootLayout.getVisibility() == View.VISIBLE && activity.getController().getZoom() > 1f) {
                    hideSelectionToolbar();
                    return true;
                }
                return false;
            }
        });

        ReaderEventBus.register(this);

        Context context = getContext();
        scrollOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        selectionView = new SelectionView(context);
        selectionView.setDrawingCacheEnabled(true);

        rootLayout.addView(selectionView);

        initStrokePaint();

        return rootLayout;

    }



    /**
     * View drawing the selection rect and handling the touch events
     */
    public class SelectionView extends View {
        /**
         * Keep the touch position at startup, used for
         * moving faster the selection
         */
        private float touchY;
        private float touchX;
        private Rect selectionRect;
        private Bitmap buffer;
        private Paint paint;
        Context context;

        public SelectionView(Context context) {
            super(context);
            this.context = context;

            selectionRect = new Rect();
            paint = new Paint(Paint.DITHER_FLAG);
            touchX = 0;
            touchY = 0;
        }

        /**
         * Save the new bounds touch rect
         */
        private void updateSelectionBounds(float newX, float newY) {
            // An edge moves only when the finger passes the start point in that direction; moving
            // back toward the start never shrinks the rect past the furthest point reached.
            if (newX < touchX) {
                selectionRect.left = (int) newX;
            }
            else {
                selectionRect.right = (int) newX;
            }

            if (newY < touchY) {
                selectionRect.top = (int) newY;
            } else {
                selectionRect.bottom = (int) newY;
            }
        }

        private void startSelection(float startX, float startY) {
            this.touchX = startX;
            this.touchY = startY;

            // The selection begins as an empty rect at the touch point.
            selectionRect.set((int) startX, (int) startY, (int) startX, (int) startY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (selectionVisible) {
                // buffer is created in onSizeChanged; drawing before the first layout would find
                // it null.
                canvas.drawBitmap(this.buffer, 0, 0, this.paint);
                canvas.drawRect(selectionRect, strokePaint);
            }
        }

        @Override
        protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
            super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

            this.buffer = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Any extra finger ends the current drag; later moves and the release are ignored
            // until a new ACTION_DOWN.
            if (event.getPointerCount() > 1) {
                // handle multitouch event
                touching = false;
                return true;
            }

            // Drop the event if actually a selection is pending
            if (!touchEnabled) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    startSelection(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        updateSelectionBounds(x, y);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touching) {
                        // If actually is detected a selection process
                        // we need to wait for the callback before to perform
                        // a new one
                        touchEnabled = false;
                        updateSelectedPage();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture enables touch again but leaves touching as it was.
                    touchEnabled = true;
                    break;
            }

            return true;
        }
    }

    public interface SelectionCallback {
        public void onComplete();
    }

    public void setTouchEnabled(boolean selectionStatus) {
        touchEnabled = selectionStatus;
    }

    public void showSelectionToolbar() {
        if (rootLayout != null) {
            View layoutToolbar = rootLayout.findViewById(NoteViewIds.SELECTION_TOOLBAR);
            if (layoutToolbar == null) {
                layoutToolbar = rootLayout;
            }
            layoutToolbar.setVisibility(View.VISIBLE);
            selectionView.setVisibility(View.VISIBLE);
            getIssueActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Keep the page selected on touch event
     */
    protected void updateSelectedPage() {
        PPIssue pi = activity.getIssue();

        if (pi.getParts().size() > 0) {
            // setup the touch position on the existing view
            float touchY = activity.getController().getHeight() * 0.5f;

            currentPageIndex = activity.getController().getPageAt(selectionView.touchX, touchY)-1;

            // The part is looked up again only when the page lies outside [partStartPage,
            // partStartPage + partPageCount - 1], e.g. start 10 with 4 pages covers pages 10 to
            // 13.
            if (currentPart == null) {
                // initialize part and number of pages for the first time
                currentPart = pi.findPartForPage(currentPageIndex);
                partStartPage = currentPart.getStartPage();
                partPageCount = currentPart.getPageCount();

            } else if (currentPageIndex < partStartPage || currentPageIndex > partStartPage + partPageCount - 1) {
                // current page is out of range of the current PPPart
                currentPart = pi.findPartForPage(currentPageIndex);
                partStartPage = currentPart.getStartPage();
                partPageCount = currentPart.getPageCount();
            }

            // Zero-based page within the part file, used for PDF size and text queries.
            pageInPart = currentPageIndex - currentPart.getStartPage();

            Logger.debug("Checking status of pdfEngine and pdf document... ");

            if (!isPartDownloaded(currentPart)) {
                Logger.debug("Cannot begin selection, part not downloaded yet");
                resetSelection();

            } else if (!canStartSelection()) {
                // if pdf document is released
                setPdfDocOnEngine();
                resetSelection();

            } else {
                // if all are ok, proceed and calculate the selected rect
                extractSelectionAndNotify();
            }

        } else {
            // With no parts there is nothing to extract, so touch is enabled right away.
            setTouchEnabled(true);
        }
    }
}
