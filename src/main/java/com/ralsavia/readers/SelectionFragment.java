/*
 * Turns a finished screen selection into actions on the text under it. The base class calls
 * onRectSelected with the rect mapped to page space; the engine extracts text asynchronously, and
 * non-blank text becomes one annotation per detected rect, stored on the page, followed by a
 * dialog offering annotate (copy plus issue info), web search or cancel. Blank text only clears
 * the selection and completes. Every dialog exit ends in the dismiss listener, which runs the
 * callback that lets the base class accept touches again. While the selection toolbar is visible,
 * the options menu shows the select tool with a tinted highlight.
 */
package com.ralsavia.readers;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.StringResources;
import app.host.ImageAlignment;
import app.issue.MediaAnnotation;
import logging.Logger;
import app.ralsavia.PPApplication;
import app.pdf.engine.TextExtractionCallback;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;

/**
 * Handle the text of a selection: annotate it, copy it or search it on the web
 */
public class SelectionFragment extends BaseSelectionFragment {

    /**
     * Add the annotations to the given page
     */
    private void addAnnotations(final ArrayList<MediaAnnotation> annotations, int pageIndex) {
        Logger.trace();
        // The index is one-based here: callers pass getCurrentPageIndex() + 1, because the base
        // class keeps a zero-based page index.
        getIssueActivity().getIssue().getPage(pageIndex).addAnnotations(annotations);
    }

    /**
     * Copy string into the clipboard
     */
    private void copyTextToClipboard(final String text) {
        ClipboardManager clipboardManager = (ClipboardManager)getIssueActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text and replaces whatever primary clip the system held before.
        ClipData clipData = ClipData.newPlainText(getString(StringResources.CLIPBOARD_LABEL), text);
        clipboardManager.setPrimaryClip(clipData);

        Toast.makeText((Context) getIssueActivity(), StringResources.COPIED_MESSAGE, Toast.LENGTH_SHORT).show();
    }

    /**
     * Create a linked media annotation, to the list of detected text rect
     */
    private ArrayList<MediaAnnotation> createAnnotations(ArrayList<Rect> detectedRect) {
        Logger.trace();

        Logger.debug("Creating annotations from " + detectedRect.size() + " rects");

        // Capacity matches the rect count, since exactly one annotation is built per rect, in the
        // same order.
        final ArrayList<MediaAnnotation> annotations = new ArrayList<>(detectedRect.size());

        for (int i = 0; i < detectedRect.size(); i++) {
            // Only the rect changes from one annotation to the next; every other constructor
            // argument, including the "selection" string, is the same for each.
            MediaAnnotation anno = new MediaAnnotation(
                detectedRect.get(i), null, null, null, "selection", null,
                1, true, false, ImageAlignment.CENTER, null);

            annotations.add(anno);
        }

        return annotations;
    }

    /**
     * Store the number of annotations on the given page
     */
    private void updateAnnotationCount(final ArrayList<MediaAnnotation> annotations, int pageIndex) {
        Logger.trace();
        // Passes the size of the annotations created for this selection, with the same one-based
        // page index used when they were added.
        getIssueActivity().getIssue().getPage(pageIndex).trimAnnotations(annotations.size());
    }

    /**
     * Handle click of the selection dialog, used to store the text or to launch a search
     */
    private void showSelectionDialog(final String text, final ArrayList<MediaAnnotation> cachedAnnotations, final SelectionCallback callback, final int pageIndex) {
        final View view = View.inflate((Context) getIssueActivity(), AppLayoutIds.SELECTION_DIALOG, null);

        // show() returns a dialog that is already on screen, so the listeners below are attached
        // after it appears.
        final AlertDialog dialog = new AlertDialog.Builder((Context) getIssueActivity())
            .setCancelable(true)
            .setView(view)
            .show();

        // Each button calls dismiss and the dialog is cancelable, so this listener is the one
        // place the callback runs and touches are re-enabled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The page index is read at dismissal; touches stay disabled until the callback
                // below, so it still matches the page the annotations went to.
                updateAnnotationCount(cachedAnnotations, getCurrentPageIndex() + 1);
                getIssueActivity().onBack();
                callback.onComplete();
            }
        });

        // close dialog and start annotation process
        view.findViewById(AppViewIds.ACTION_ANNOTATE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                copyTextToClipboard(text);
                // The issue comes from the application instance, not the activity; readerActions
                // must already have been set through SelectionFragmentAccessor.
                PPIssue currentIssue = PPApplication.requireAppInstance().getIssueInfo();
                readerActions.showIssueInfo(currentIssue, pageIndex);
            }
        });

        // close dialog and start a web search for the selected text
        view.findViewById(AppViewIds.ACTION_WEB_SEARCH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // If no activity handles the search intent, startActivity throws; the exception is
                // only printed and the dialog is already closed.
                try {
                    Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
                    search.putExtra(SearchManager.QUERY, text);
                    startActivity(search);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // close dialog
        view.findViewById(AppViewIds.ACTION_CANCEL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Generate the list of detected annotation and show the dialog
     */
    @Override
    void onRectSelected(final Rect mappedSelectionListRect, final RectF extractedRectF, final SelectionCallback callback) {

        // Extraction runs on the base class's pageInPart; the pageIndex handed back to the
        // callback comes from the engine.
        extractTextAsync(extractedRectF, new TextExtractionCallback() {
            @Override
            public void onTextExtracted(String text, ArrayList detectedRects, int pageIndex) {

                // detectedRects is a raw list; createAnnotations treats every element as a Rect.
                Logger.debug("Extraction completed. Rect extracted: " + detectedRects.size() + " Text: " + text);

                // Empty or whitespace-only text skips annotation and dialog entirely.
                if (!StringUtils.isBlank(text)) {
                    // Generate annotation
                    final ArrayList<MediaAnnotation> annotations = createAnnotations(detectedRects);

                    // store annotation
                    addAnnotations(annotations, getCurrentPageIndex() + 1);

                    // close selection
                    getIssueActivity().onBack();
                    // Cleared before the dialog shows, so the dashed rect does not stay under it.
                    clearSelectionView();

                    // Show dialog
                    showSelectionDialog(text, annotations, callback, pageIndex);

                } else {

                    clearSelectionView();
                    getIssueActivity().onBack();
                    // Without this, touches would stay disabled after a blank selection, since the
                    // base class turned them off on ACTION_UP.
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu icon is tinted and highlighted only while the selection toolbar is visible; the
        // highlight uses the viewer's tint colour.
        if (isSelectionToolbarVisible() && menu != null) {
            // viewer must have been injected through SelectionFragmentAccessor; a null bitmap
            // leaves the menu icon unchanged.
            BitmapDrawable selectBmp = resourceLoader.loadImageTinted("toolbar_icon_select_tool", 24, viewer.getTintColor());
            if (selectBmp != null) {
                MenuItem selectItem = menu.findItem(AppViewIds.SELECT_TOOL);
                LayerDrawable item = createHighlightDrawable(selectBmp, viewer.getTintColor());
                selectItem.setIcon(item);
            }
        }
    }

}
