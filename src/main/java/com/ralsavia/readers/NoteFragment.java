/*
 * Adds or edits text notes on the current page when the user taps instead of dragging a selection.
 * onRectSelected reloads the page's notes from the AnnotationManager. It picks the first note
 * containing the tap point, or none, and opens a dialog for it. The dialog's save handler updates
 * the issue page, reports through readerActions, and writes the page's list back. The
 * AnnotationSet is keyed by getCurrentPageIndex(), while issue pages and new Annotations get that
 * index plus one.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteStrings;
import readerbase.NoteStyles;
import app.reader.base.NoteViewIds;

import com.ralsavia.reader.model.issue.PPIssue;

import markup.Annotation;
import annotations.AnnotationManager;
import markup.AnnotationSet;

import java.util.ArrayList;

public class NoteFragment extends BaseSelectionFragment {

    private AnnotationManager annotationManager;
    private AnnotationSet annotations;
    /**
     * Filled by onRectSelected before showNoteDialog runs. The dialog's save handler reads and
     * changes this same list.
     */
    private ArrayList<Annotation> notes;

    /**
     * Callers pass the current page index plus one. The same number goes to trackNote.
     */
    private void addNoteOnPage(String text, Rect rect, int pageNumber) {
        getIssueActivity().getIssue().getPage(pageNumber).addNote(rect, text);

        ReaderHost app = PPApplication.requireAppInstance();
        PPIssue issue = app.getIssueInfo();
        readerActions.trackNote(issue, pageNumber);
    }

    /**
     * When editNote is false, noteIndex equals notes.size() because the search loop ran to the
     * end. It is then not read.
     */
    private void showNoteDialog(final int xTouch, final int yTouch, final boolean editNote,
            final int noteIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) getIssueActivity(), NoteStyles.dialogTheme)
                .setCancelable(true);

        final View view = View.inflate((Context) getIssueActivity(), NoteLayoutIds.noteDialog, null);

        final AppCompatEditText text = (AppCompatEditText) view.findViewById(NoteViewIds.noteText);
        if (editNote) {
            text.setText(notes.get(noteIndex).getText());
        }

        builder.setView(view);

        // The dialog has no builder buttons. The two listeners below are attached to the inflated
        // view after it is shown, and they alone close it.
        final AlertDialog dialog = builder.show();

        view.findViewById(NoteViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        view.findViewById(NoteViewIds.saveButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = text.getText().toString().trim();

                // Input that is only whitespace trims to empty. It shows the error and keeps the
                // dialog open.
                if (msg.isEmpty()) {
                    text.setError(getString(NoteStrings.emptyNoteError));

                    return;
                }

                dialog.dismiss();

                Annotation annotation = null;

                if (editNote) {
                    annotation = notes.get(noteIndex);

                    // This runs while the annotation still holds its old text, so the page's old
                    // note is removed before setText replaces the text and the note is added back.
                    saveNoteToPage(annotation.getText(), annotation.getRect(),
                            getCurrentPageIndex() + 1);

                    annotation.setText(msg);
                    addNoteOnPage(annotation.getText(), annotation.getRect(),
                            getCurrentPageIndex() + 1);
                    notes.set(noteIndex, annotation);
                } else {
                    // A new note gets a 24-pixel square centred on the tap. A tap at (100, 200)
                    // gives Rect(88, 188, 112, 212). Later taps inside it open this note for
                    // editing.
                    Rect rect = new Rect(xTouch - 12, yTouch - 12, xTouch + 12, yTouch + 12);

                    addNoteOnPage(msg, rect, getCurrentPageIndex() + 1);

                    getIssueActivity().getAnalytics();

                    annotation = new Annotation(getIssueActivity().getIssue().getPublicationId(), getIssueActivity()
                            .getIssue().getIssueId(),
                            getCurrentPageIndex() + 1, rect, msg);

                    notes.add(annotation);
                }

                // The whole list is written back under the 0-based index, and replace stores the
                // updated set.
                annotations.setAnnotations(notes, getCurrentPageIndex());
                annotationManager.replace(annotations);
            }

        });
    }

    private void loadAnnotations() {
        ReaderHost app = PPApplication.requireAppInstance();

        annotationManager = app.getBookmarks();
        annotations = annotationManager.getAnnotationSet(getIssueActivity().getIssue().getPublicationId(),
                getIssueActivity().getIssue().getIssueId());
    }

    /**
     * Removes the note with this rect and text from the issue page with the given number.
     */
    private void saveNoteToPage(String text, Rect rect, int pageNumber) {
        getIssueActivity().getIssue().getPage(pageNumber).removeNote(rect, text);
    }

    @Override
    void onRectSelected(Rect selectionRect, RectF selectionRectF, SelectionCallback callback) {
        // The selection's top-left corner is taken as the tap point. The int casts below truncate
        // it.
        float xTouch = selectionRectF.left;
        float yTouch = selectionRectF.top;

        // determine if the current selection width and height are greater than 4 pixels
        // -- if they are, then ignore it as a normal selection
        // -- if not, then process as a tap (add or edit annotation)
        if ((selectionRect.right - selectionRect.left > 4)
                && (selectionRect.bottom - selectionRect.top > 4)) {
            callback.onComplete();

            return;
        }

        loadAnnotations();

        // A page with no notes yields an empty list, so a new note can still be appended and
        // saved.
        notes = annotations.getAnnotations(getCurrentPageIndex());

        if (notes == null) {
            notes = new ArrayList<Annotation>();
        }

        int k = 0;
        boolean editNote = false;

        // The first note whose rect contains the point wins. Rect.contains excludes the right and
        // bottom edges, so x=112 misses Rect(88, 188, 112, 212).
        for (k = 0; k < notes.size(); k++) {
            if (notes.get(k).getRect().contains((int) xTouch, (int) yTouch)) {
                editNote = true;
                break;
            }
        }

        showNoteDialog((int) xTouch, (int) yTouch, editNote, k);

        // The callback completes as soon as the dialog is shown. It does not wait for save or
        // cancel.
        callback.onComplete();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.selectionVisible = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The icon is set only while the selection toolbar is visible and a menu exists. It is
        // tinted with the viewer's theme colour.
        if (isSelectionToolbarVisible() && menu != null) {
            // show icon
            BitmapDrawable icon = resourceLoader.loadImageTinted(
                    "toolbar_icon_add_note_tool", 24, viewer.getThemeColor());

            if (icon != null) {
                MenuItem itemHighlight = menu.findItem(NoteViewIds.addNoteTool);
                itemHighlight.setIcon(createHighlightDrawable(icon, viewer.getThemeColor()));
            }
        }
    }

}
