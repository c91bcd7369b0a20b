package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.pdf.engine.TextExtractionCallback;

import com.ralsavia.reader.model.issue.PPIssue;

import app.pagecache.PageRectCache;
import app.pagecache.PageRectCacheList;

import markup.Annotation;
import annotations.AnnotationManager;
import markup.AnnotationSet;

import java.util.ArrayList;
import java.util.ListIterator;

public class HighlightFragment extends BaseSelectionFragment {

    public enum HighlightMode {
        ADD, REMOVE
    }

    private PageRectCache highlights;
    private PageRectCacheList highlightStore;
    private AnnotationManager annotationManager;
    private AnnotationSet annotations;

    private HighlightMode mode;

    /**
     * Page numbers are 0-based for the highlight store and 1-based for the issue pages, hence the
     * +1 on addHighlightRect.
     */
    private void addHighlight(RectF selectionRect, Rect selection, int pageNumber,
            final SelectionCallback callback) {
        // extract text within the selection
        extractTextFromRect(selectionRect, new TextExtractionCallback() {

            @Override
            public void onTextExtracted(String extractedText, ArrayList<Rect> rects, int extractedPage) {
                // If no text rects are found, nothing is stored, but the selection is still
                // cleared and the callback still completes.
                if (rects != null && rects.size() > 0) {
                    if (rects.size() > 1) {
                        // see if the rects are part of an adjacent word
                        // and lump them together if they are
                        mergeRects(selection, rects);
                    }

                    // add highlight rectangles to current page
                    for (Rect rect : rects) {
                        addHighlightRect(rect, pageNumber + 1);
                    }

                    recordPageEvent(extractedPage);

                    getIssueActivity().getAnalytics();

                    // save highlights of the current page to the highlight store
                    appendHighlights(rects, pageNumber);
                }

                clearSelectionView();

                callback.onComplete();
            }

        });
    }

    private void addHighlightRect(Rect rect, int pageNumber) {
        getIssueActivity().getIssue().getPage(pageNumber).addHighlight(rect);
    }

    private void loadHighlightStore() {
        if (highlightStore == null) {
            highlightStore = PPApplication.requireAppInstance().getSearch();
        }

        highlights = highlightStore.getOrCreate(getIssueActivity().getIssue().getPublicationId(), getIssueActivity()
                .getIssue().getIssueId());
    }

    private void loadAnnotations() {
        ReaderHost app = PPApplication.requireAppInstance();

        annotationManager = app.getBookmarks();
        annotations = annotationManager.getAnnotationSet(getIssueActivity().getIssue().getPublicationId(),
                getIssueActivity().getIssue().getIssueId());
    }

    /**
     * Requires at least two rects; the caller checks size() > 1, and the second it.next() would
     * throw otherwise. The first list element is removed and then mutated as the running merge. A
     * rect is merged when it touches the area from the merged rect's left/top to the selection's
     * right edge, so words on one line join up to the selection end. When a rect does not touch,
     * the merged copy is put in its slot and that rect starts the next run. The final run is
     * appended, so the list keeps its order.
     */
    private void mergeRects(Rect selection, ArrayList<Rect> rects) {
        Rect rectCombined;
        Rect rectNew;
        ListIterator<Rect> it = rects.listIterator();

        rectCombined = it.next();
        it.remove();

        while (true) {
            rectNew = it.next();

            if (rectNew.intersects(rectCombined.left, rectCombined.top, selection.right,
                    rectCombined.bottom)) {
                // combine rectNew with rectCombined
                if (rectNew.right > rectCombined.right) {
                    rectCombined.right = rectNew.right;
                }

                if (rectNew.bottom > rectCombined.bottom) {
                    rectCombined.bottom = rectNew.bottom;
                }

                if (rectNew.top < rectCombined.top) {
                    rectCombined.top = rectNew.top;
                }

                // remove rectNew
                it.remove();
            } else {
                it.set(new Rect(rectCombined));
                rectCombined.set(rectNew);
            }

            if (!it.hasNext()) {
                break;
            }
        }

        it.add(new Rect(rectCombined));
    }

    /**
     * Handles highlight removal on the given page.
     *
     * @param selectionRect current selection
     * @param selection current normalized selection
     * @param pageNumber page number
     * @param callback selection callback
     */
    private void handleRemove(Rect selectionRect, Rect selection, int pageNumber,
            final SelectionCallback callback) {
        // determine if the current selection width and height are greater than 4 pixels
        // -- if they are, then process as a normal selection
        // -- if not, then process as a delete (single tap)
        if ((selectionRect.right - selectionRect.left > 4) && (selectionRect.bottom - selectionRect.top > 4)) {
            ArrayList<Rect> rectangles = highlights.getPage(pageNumber);

            // remove any highlights that intersect the touch point of the user
            // if there are no highlight rectangles ignore this selection
            if (rectangles == null || rectangles.isEmpty()) {
                clearSelectionView();
                callback.onComplete();

                return;
            }

            // collect copies of the removed highlight rectangles
            ArrayList<Rect> clonedHighlights = new ArrayList<Rect>();

            // iterate thru the highlights on the current page and determine which ones intersect
            // the normalized selection
            ListIterator<Rect> rectIterator = rectangles.listIterator();
            Rect rect;

            while (rectIterator.hasNext()) {
                rect = rectIterator.next();
                if (rect.intersects(selection.left, selection.top, selection.right,
                        selection.bottom)) {
                    // add to the cloned list
                    clonedHighlights.add(new Rect(rect));

                    // remove the intersected rect from the list
                    rectIterator.remove();
                }
            }

            if (clonedHighlights.size() > 0) {
                // save the removed rectangles to the page
                saveRectsToPage(clonedHighlights, pageNumber + 1);

                getIssueActivity().getAnalytics();

                // resave the highlights
                highlights.setPage(rectangles, pageNumber);
                // The store receives a copy of the cache, not the live object.
                highlightStore.replace(new PageRectCache(highlights));
            }

            clearSelectionView();
        } else {
            // process non-highlight annotation tap
            ArrayList<Annotation> rectangles = annotations.getAnnotations(pageNumber);

            // if there are no annotation rectangles ignore this selection
            if (rectangles == null || rectangles.size() <= 0) {
                callback.onComplete();

                return;
            }

            // iterate thru the annotation rectangles and determine which one intersects
            // the selection point
            int index = 0;
            Annotation annotation = null;

            // Stops at the first intersecting annotation. If none is found, index ends equal to
            // size() and no popup is shown.
            for (index = 0; index < rectangles.size(); index++) {
                annotation = rectangles.get(index);
                if (annotation.getRect().intersects(selection.left, selection.top, selection.right,
                        selection.bottom)) {
                    break;
                }
            }

            if (index < rectangles.size()) {

                final int pg = pageNumber;
                final ArrayList<Annotation> list = rectangles;
                final Annotation note = annotation;

                // annotation note delete popup
                LayoutInflater inflater = LayoutInflater.from((Context) getIssueActivity());

                View popupView = (Button) inflater.inflate(AppLayoutIds.deleteNoteButton, null);

                final PopupWindow popupWindow = new PopupWindow((Context) getIssueActivity());
                popupWindow.setContentView(popupView);
                popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);

                popupWindow.showAtLocation((View) getIssueActivity().getController(), Gravity.TOP | Gravity.LEFT,
                        selectionRect.left, selectionRect.top);

                // Deletion waits for the popup button. The callback at the end completes before
                // any click.
                popupView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        deleteAnnotation(list, note, pg);
                        popupWindow.dismiss();
                    }

                });
            }
        }

        callback.onComplete();
    }

    private void saveRectsToPage(ArrayList<Rect> rects, int pageNumber) {
        getIssueActivity().getIssue().getPage(pageNumber).removeHighlights(rects);
    }

    private void saveAnnotationToPage(Rect rect, String note, int pageNumber) {
        getIssueActivity().getIssue().getPage(pageNumber).removeNote(rect, note);
    }

    private void deleteAnnotation(ArrayList<Annotation> list, Annotation annotation, int pageNumber) {
        saveAnnotationToPage(annotation.getRect(), annotation.getText(), pageNumber + 1);

        getIssueActivity().getAnalytics();

        list.remove(annotation);

        annotations.setAnnotations(list, pageNumber);
        annotationManager.replace(annotations);
    }

    private void recordPageEvent(int pageNumber) {
        ReaderHost app = PPApplication.requireAppInstance();
        PPIssue issue = app.getIssueInfo();
        readerActions.downloadContent(issue, pageNumber);
    }

    /**
     * A page with no stored highlights gets a new list. New rects are added after the existing
     * ones, with no de-duplication.
     */
    private void appendHighlights(ArrayList<Rect> rects, int pageNumber) {
        // append highlight rectangles to current page
        ArrayList<Rect> highlightRects = highlights.getPage(pageNumber);

        if (highlightRects == null) {
            // create the highlight rect list for the current page
            highlightRects = new ArrayList<Rect>();
        }

        // add extracted highlights to the current page rectangles
        highlightRects.addAll(rects);

        // save highlights of the current page to the highlight store
        highlights.setPage(highlightRects, pageNumber);
        highlightStore.replace(new PageRectCache(highlights));
    }

    public HighlightMode getMode() {
        return mode;
    }

    public void setMode(HighlightMode mode) {
        this.mode = mode;
    }

    /**
     * Store and annotations are reloaded on every selection so they match the host's current
     * issue.
     */
    @Override
    void onRectSelected(Rect selectionRect, RectF selectionRectF, SelectionCallback callback) {
        loadHighlightStore();

        loadAnnotations();

        // create a new rect to use for normalization purposes
        Rect normalizedSelectionRect = new Rect();
        // Rounds the float selection to whole pixels for the intersection tests.
        selectionRectF.round(normalizedSelectionRect);

        int pageNumber = getCurrentPageIndex();

        if (mode == HighlightMode.ADD) {
            addHighlight(selectionRectF, normalizedSelectionRect, pageNumber, callback);
        } else {
            handleRemove(selectionRect, normalizedSelectionRect, pageNumber, callback);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isSelectionToolbarVisible() && menu != null) {
            // show icon
            BitmapDrawable icon = null;
            // The toolbar icon reflects the mode: the highlight tool for ADD, the delete-highlight
            // tool otherwise.
            if (this.mode == HighlightMode.ADD) {
                icon = resourceLoader.loadImageTinted("toolbar_icon_highlight_tool", 24,
                        viewer.getThemeColor());
            } else {
                icon = resourceLoader.loadImageTinted("toolbar_icon_delete_hl_tool", 24,
                        viewer.getThemeColor());
            }

            if (icon != null) {
                MenuItem itemHighlight = menu.findItem(AppViewIds.highlightTool);
                itemHighlight.setIcon(createHighlightDrawable(icon, viewer.getThemeColor()));
            }
        }
    }

}
